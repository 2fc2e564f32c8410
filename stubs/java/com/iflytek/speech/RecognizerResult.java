/*
 * Stand-in for the iFlytek speech SDK (not ours to have): one recognized piece of text.
 */
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
