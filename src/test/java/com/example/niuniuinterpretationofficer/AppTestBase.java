package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import translateserver.TranslateServer;

/**
 * Does the host's part, as a phone would: the translation server stand-in runs, MyService is
 * bound to the intent MainActivity binds, and the app starts from its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final File CHAT_LOG =
			new File("/data/data/com.example.niuniuinterpretationofficer/files/ChatLog.dat");
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startHost() throws Exception {
		TranslateServer.start();
		CHAT_LOG.delete();
		bindService();
	}

	public static void bindService() {
		Application app = RuntimeEnvironment.getApplication();
		MyService service = Robolectric.setupService(MyService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.example.niuniuinterpretationofficer.MyService").setPackage(app.getPackageName()),
				new ComponentName(app, MyService.class), service.onBind(null));
	}

	/** Starts LoadingActivity and follows it to MainActivity. */
	public static ActivityController<MainActivity> launch() throws Exception {
		return follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());
	}

	/** Waits for LoadingActivity to start MainActivity, and starts it. */
	public static ActivityController<MainActivity> follow(final LoadingActivity loading) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(loading).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
	}

	public MainActivity launchMain() throws Exception {
		mainController = launch();
		return mainController.get();
	}

	/** Runs the main looper until the condition holds, for about ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static void waitForTranslation() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !MainActivity.progressDialog.isShowing();
			}
		});
	}

	/** Types the text into the latest dialog's text field and presses its positive button. */
	public static void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input);
		if (input == null) {
			input = (EditText) shadowOf(dialog).getView();
		}
		input.setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Types one line into the input dialog, as btn_input offers it, and waits for the reply. */
	public static void typeLine(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.btn_input).performClick();
		answerDialog(text);
		waitForTranslation();
	}
}
