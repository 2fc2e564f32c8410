/*
 * Stand-in for the iFlytek recognizer dialog (not ours to have). It stands for a microphone and
 * a speech service: the words are typed into a text field. OK hands them on as one result and
 * ends without error; Cancel ends with an error.
 */
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
	private final Context context;
	private String engine = "";
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String appId) {
		this.context = context;
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText words = new EditText(context);
		new AlertDialog.Builder(context).setTitle("iFlytek " + engine).setView(words)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
					results.add(new RecognizerResult(words.getText().toString()));
					listener.onResults(results, true);
					listener.onEnd(null);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onEnd(new SpeechError("cancelled"));
				}
			}).show();
	}
}
