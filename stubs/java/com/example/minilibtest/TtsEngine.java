/*
 * Stand-in for the mini speech library's engine (not ours to have). It stands for a speaker: it
 * logs what it would say, with its volume, speed, pitch and speaker, under the tag "MiniTts".
 */
package com.example.minilibtest;

import android.content.Context;
import android.util.Log;

public class TtsEngine {
	private final String dataPath;

	public TtsEngine(Context context, String dataPath) {
		this.dataPath = dataPath;
	}

	public void speak(String text, int volume, int speed, int pitch, int speaker) {
		Log.i("MiniTts", "say \"" + text + "\" volume=" + volume + " speed=" + speed + " pitch="
				+ pitch + " speaker=" + speaker + " data=" + dataPath);
	}
}
