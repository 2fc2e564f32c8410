/*
 * Shared Robolectric setup and helpers for the app's tests. Before each test, startHost starts
 * TranslateServer, deletes the saved chat log and registers a MyService binder for the binding
 * intent. Tests then call launch or launchMain and drive the UI through typeLine, answerDialog and
 * press. waitFor lets the main looper run until asynchronous work, such as a translation, has
 * finished. lastRow and waitForTranslation read MainActivity's static state directly.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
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
	/**
	 * MainActivity reads the chat history from this file at launch and writes it when stopped;
	 * deleting it before each test starts every run with an empty history.
	 */
	public static final File CHAT_LOG =
			new File("/data/data/com.example.niuniuinterpretationofficer/files/ChatLog.dat");
	/**
	 * Set by launchMain so that tests can pause and stop the screen to trigger the save.
	 */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startHost() throws Exception {
		TranslateServer.start();
		CHAT_LOG.delete();
		bindService();
	}

	public static void bindService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService creates the service, and its onBind(null) binder is what the app's
		// bindService call receives for the matching intent.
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
		// A one-element array lets the anonymous Callable hand the Intent it found back to this
		// method.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(loading).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// MainActivity is built from the captured Intent, so whatever LoadingActivity put into it
		// reaches the new screen.
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
	}

	public MainActivity launchMain() throws Exception {
		mainController = launch();
		return mainController.get();
	}

	/** Runs the main looper until the condition holds, for about ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each of the 1000 rounds idles the looper and then sleeps 10 ms, which makes about 10 s
		// in total; the sleep lets background threads progress and the idle runs what they posted
		// back.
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
				// A translation counts as finished once MainActivity.progressDialog is no longer
				// showing.
				return !MainActivity.progressDialog.isShowing();
			}
		});
	}

	/** Installs an app that answers the speech recognition intent. */
	public static void installRecognizer() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// The package and class names only need to exist, so that the recognition intent resolves
		// to some activity.
		info.activityInfo.packageName = "voice.search";
		info.activityInfo.name = "voice.search.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	/** Answers the recognizer activity the screen started with the words it heard. */
	public static void recognized(Activity screen, String words) {
		// Takes the next pending started-for-result entry, so successive calls answer successive
		// recognition requests in order.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		ArrayList<String> results = new ArrayList<String>();
		results.add(words);
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
	}

	public static SharedPreferences.Editor settings() {
		Application app = RuntimeEnvironment.getApplication();
		// Edits the default preferences file named after the package; callers must commit before
		// the app can see the change.
		return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
	}

	public static ChatEntity lastRow() {
		return MainActivity.chatList.get(MainActivity.chatList.size() - 1);
	}

	/** Types the text into the latest dialog's text field and presses its positive button. */
	public static void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input);
		// A dialog built with a bare EditText as its view has no R.id.input, so the dialog's own
		// view is used instead.
		if (input == null) {
			input = (EditText) shadowOf(dialog).getView();
		}
		input.setText(text);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without this idle, the click handler queued by the dialog would not yet have run when
		// the caller checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void press(int button) {
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	/** Types one line into the input dialog, as btn_input offers it, and waits for the reply. */
	public static void typeLine(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.btn_input).performClick();
		answerDialog(text);
		waitForTranslation();
	}
}
