/*
 * Drives one end-to-end run. launchMain goes from LoadingActivity to MainActivity, and each line
 * is typed and translated in turn. The chat list's adapter is then walked to print each row's
 * time, source, target and side. Stopping the activity triggers the save, and the run waits until
 * the log has content.
 */
package com.example.niuniuinterpretationofficer;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The start: runs the app in its host, types each line of -Dlines (split at '|') into the input
 * dialog, prints the rows MainActivity shows and stops it, which saves ChatLog.dat.
 */
public class AppLauncher extends AppTestBase {
	@Test
	public void run() throws Exception {
		MainActivity main = launchMain();
		// Without the lines property two sample lines are used; the bar is escaped because split
		// takes a regular expression.
		for (String line : System.getProperty("lines", "你好|good morning").split("\\|")) {
			typeLine(main, line);
		}
		ListView list = (ListView) main.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("ROW " + text(row, R.id.tv_time) + " | " + text(row, R.id.tv_source)
					+ " -> " + text(row, R.id.tv_target) + " | "
					+ (list.getAdapter().getItemViewType(i) == 0 ? "left (from Chinese)" : "right (from English)"));
		}
		mainController.pause().stop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CHAT_LOG.length() > 0;
			}
		});
		System.out.println("SAVED " + CHAT_LOG);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
