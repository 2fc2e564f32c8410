/*
 * Drives MainActivity and SimpleModeActivity against the in-process TranslateServer and the stub
 * speech dialogs, one test per input path. The paths are typed lines, blank input, an error reply
 * or a stopped server, the Google recognizer, the cloud dialog, the iFlytek dialog, and the offer
 * to install a bundled voice search APK. The chi_reg setting picks which recognizer the Chinese
 * button uses. Each result is checked through lastRow and the static MainActivity.chatList.
 * Tool.Ischinese and Tool.AddPunctual are also tested directly.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;

import Tookit.Tool;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import translateserver.TranslateServer;

/** Typed translation, voice input, simple mode and the install offer. */
public class TranslationTest extends AppTestBase {
	/**
	 * isComeMsg must be true exactly when the source was Chinese. The time must read as a
	 * four-digit year, two-digit month and day joined by dashes, a space, then two-digit hour,
	 * minute and second joined by colons.
	 */
	private void assertLastRow(String source, String target, boolean fromChinese) {
		assertEquals(source, lastRow().getSource());
		assertEquals(target, lastRow().getTarget());
		assertEquals(fromChinese, lastRow().isComeMsg());
		assertTrue(lastRow().getChatTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void typedLinesAreTranslatedEachTheirWay() throws Exception {
		MainActivity main = launchMain();
		// The direction comes from the text itself: Chinese is sent to English, and English to
		// Chinese.
		typeLine(main, "你好");
		assertLastRow("你好", "hello", true);
		typeLine(main, "good morning");
		assertLastRow("good morning", "早上好", false);
		assertEquals(2, MainActivity.chatList.size());
	}

	@Test
	public void blankInputShowsTheInfoDialogAndSendsNothing() throws Exception {
		MainActivity main = launchMain();
		main.findViewById(R.id.btn_input).performClick();
		// Whitespace-only input counts as empty. The latest dialog is then the info dialog, shown
		// after the input dialog.
		answerDialog("   ");
		assertEquals(main.getString(R.string.prompt_input_is_empty),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, MainActivity.chatList.size());
	}

	@Test
	public void anErrorReplyOrNoServerShowsTheTimeoutToastAndClosesTheDialog() throws Exception {
		MainActivity main = launchMain();
		ShadowToast.reset();
		main.findViewById(R.id.btn_china).performClick();
		// The test server answers blank text with error_msg, and that error reply must give the
		// same timeout toast as a missing server.
		answerDialog("  ");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(main.getString(R.string.prompt_connect_timeout), ShadowToast.getTextOfLatestToast());

		// The restart sits in finally so that later tests still find the server even if typeLine
		// throws.
		TranslateServer.stop();
		try {
			typeLine(main, "hello");
		} finally {
			TranslateServer.start();
		}
		assertEquals(main.getString(R.string.prompt_connect_timeout), ShadowToast.getTextOfLatestToast());
		// After a failure the progress dialog must be dismissed and no row added.
		assertFalse(MainActivity.progressDialog.isShowing());
		assertEquals(0, MainActivity.chatList.size());
	}

	@Test
	public void chineseVoiceThroughGoogleGetsPunctuationAndIsTranslated() throws Exception {
		// With chi_reg set to "1" and a recognizer installed, the Chinese button starts the
		// recognizer intent for a result.
		settings().putString("chi_reg", "1").commit();
		installRecognizer();
		MainActivity main = launchMain();
		main.findViewById(R.id.btn_china).performClick();
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals("zh-CN", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		recognized(main, "你好");
		waitForTranslation();
		// The full stop is added before sending, so the server translates it as well: "你好" becomes
		// "你好。" and the reply is "hello.".
		assertLastRow("你好。", "hello.", true);
	}

	@Test
	public void bothVoiceButtonsAskTheCloudDialogInTheirLanguage() throws Exception {
		settings().putString("chi_reg", "2").commit();
		MainActivity main = launchMain();
		main.findViewById(R.id.btn_china).performClick();
		// The stub dialog's title is the engine, a space and the language, so this checks both
		// values the app set.
		assertEquals("general chinese", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answerDialog("我爱你");
		waitForTranslation();
		assertLastRow("我爱你。", "I love you.", true);

		main.findViewById(R.id.btn_english).performClick();
		assertEquals("general english", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answerDialog("good morning");
		waitForTranslation();
		assertLastRow("good morning.", "早上好。", false);
	}

	@Test
	public void chineseVoiceThroughIflytekAndACancelledOrEmptyOneTranslatesNothing() throws Exception {
		MainActivity main = launchMain();
		ShadowToast.reset();
		main.findViewById(R.id.btn_china).performClick();
		// Cancel ends the dialog with an error, and the empty answer that follows ends it with no
		// text; neither may show a toast.
		press(AlertDialog.BUTTON_NEGATIVE);
		main.findViewById(R.id.btn_china).performClick();
		answerDialog("");
		assertEquals(0, ShadowToast.shownToastCount());
		ArrayList<RecognizerResult> heard = new ArrayList<RecognizerResult>();
		heard.add(new RecognizerResult("再见"));
		// Results delivered together with an error end must not be translated; the final count of
		// one row proves that only "谢谢" was added.
		main.recListener.onResults(heard, false);
		main.recListener.onEnd(new SpeechError("no network"));
		main.findViewById(R.id.btn_china).performClick();
		answerDialog("谢谢");
		waitForTranslation();
		assertLastRow("谢谢。", "thank you.", true);
		assertEquals(1, MainActivity.chatList.size());
	}

	@Test
	public void simpleModeTranslatesAndSpeaksWhatItHeardThenLeaves() throws Exception {
		// Although xunfei_auto_play is off, simple mode must still speak the result. The stub
		// synthesizer logs each playText under iFlytekTts, giving the spoken text and voice.
		settings().putBoolean("xunfei_auto_play", false).commit();
		installRecognizer();
		launchMain();
		SimpleModeActivity simple = Robolectric.buildActivity(SimpleModeActivity.class).setup().get();
		simple.findViewById(R.id.btn_play).performClick();
		recognized(simple, "你好");
		waitForTranslation();
		assertLastRow("你好。", "hello.", true);
		assertTrue(ShadowLog.getLogsForTag("iFlytekTts").get(0).msg.contains("\"hello.\" voice=catherine"));

		simple.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(simple.isFinishing());
		// Back both finishes simple mode and clears the static In_Simple_Mode flag.
		assertFalse(SimpleModeActivity.In_Simple_Mode);
	}

	@Test
	public void withoutARecognizerTheBundledVoiceSearchIsOffered() throws Exception {
		// installRecognizer is not called here, so the recognizer path has nothing to start and
		// must offer the bundled install.
		settings().putString("chi_reg", "1").commit();
		MainActivity main = launchMain();
		main.findViewById(R.id.btn_china).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_install_voice_search), shadowOf(offer).getMessage().toString());
		press(offer, AlertDialog.BUTTON_POSITIVE);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point to a file that exists and is not empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);

		new File(main.getFilesDir(), "Voice_Search_2.1.1.apk").delete();
		// A directory now stands where the APK file was, so the next install attempt fails and
		// must show the install-fail toast.
		new File(main.getFilesDir(), "Voice_Search_2.1.1.apk").mkdir();
		main.findViewById(R.id.btn_china).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.prompt_install_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chineseIsToldByItsCharactersNotItsPunctuation() throws Exception {
		// Any Chinese character makes the whole string count, even among Latin letters. Full-width
		// punctuation alone does not count, as the fourth case shows.
		assertTrue(Tool.Ischinese("你好"));
		assertTrue(Tool.Ischinese("ok中"));
		assertFalse(Tool.Ischinese("hello"));
		assertFalse(Tool.Ischinese("ok，fine？"));
		// On a thread of its own, so that a walk that stops advancing fails the test.
		FutureTask<Boolean> emoji = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				// The emoji is a surrogate pair that sits before the Chinese character, so the
				// walk must step past both of its chars to reach it.
				return Tool.Ischinese("ok😀中");
			}
		});
		Thread walk = new Thread(emoji);
		// Daemon, so that a walk stuck in a loop cannot keep the JVM from exiting.
		walk.setDaemon(true);
		walk.start();
		// If the walk has not finished after five seconds, get throws a TimeoutException and the
		// test fails.
		assertTrue(emoji.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void endPunctuationIsAddedOnlyWhereMissing() {
		// The flag picks the mark: false adds ".", true adds "。". An existing end mark is kept as
		// it is, whether full-width or ASCII and whatever the flag. Whitespace-only text comes
		// back unchanged.
		assertEquals("hi.", Tool.AddPunctual("hi", false));
		assertEquals("好。", Tool.AddPunctual("好", true));
		assertEquals("好？", Tool.AddPunctual("好？", true));
		assertEquals("ok!", Tool.AddPunctual("ok!", true));
		assertEquals("  ", Tool.AddPunctual("  ", true));
	}
}
