/*
 * Stand-in for the iFlytek speech synthesizer (not ours to have). It stands for a speaker: it
 * logs what it would say, with its voice, speed and volume, under the tag "iFlytekTts".
 */
package com.iflytek.speech;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {
	private final String appId;
	private String voiceName = "";
	private int speed;
	private int volume;

	public SpeechSynthesizer(Context context, String appId) {
		this.appId = appId;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void playText(String text) {
		Log.i("iFlytekTts", "say \"" + text + "\" voice=" + voiceName + " speed=" + speed
				+ " volume=" + volume + " (" + appId + ")");
	}
}
