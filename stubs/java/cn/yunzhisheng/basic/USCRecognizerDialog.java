/*
 * Stand-in for the Yunzhisheng cloud recognizer dialog (not ours to have). It stands for a
 * microphone and a speech service: the words, in the language set, are typed into a text field.
 * OK hands them on as the result and ends without error; Cancel ends with an error.
 */
package cn.yunzhisheng.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.yunzhisheng.common.USCError;

public class USCRecognizerDialog {
	private final Context context;
	private String engine = "";
	private String language = "";
	private USCRecognizerDialogListener listener;

	public USCRecognizerDialog(Context context, String appKey) {
		this.context = context;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setListener(USCRecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText words = new EditText(context);
		new AlertDialog.Builder(context).setTitle(engine + " " + language).setView(words)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onResult(words.getText().toString(), true);
					listener.onEnd(null);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onEnd(new USCError("cancelled"));
				}
			}).show();
	}
}
