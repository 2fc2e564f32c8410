/*
 * Checks through Robolectric that a translated row reaches the chat log file CHAT_LOG and is read
 * back on a new launch. The row is written on a stop only while the bound service connection is
 * present, and otherwise kept for a later stop. On back, the row is written only after the exit
 * dialog's positive button, which also finishes other open screens. The tests poll with waitFor
 * rather than reading the file as soon as the stop or the button press returns.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ServiceConnection;
import android.view.KeyEvent;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Saving the chat log and leaving the app. */
public class SaveExitTest extends AppTestBase {
	/**
	 * A CHAT_LOG of any length above zero counts as written; each test then checks its content.
	 */
	private static final Callable<Boolean> LOG_WRITTEN = new Callable<Boolean>() {
		public Boolean call() {
			return CHAT_LOG.length() > 0;
		}
	};

	/**
	 * Only the key-down event is sent, straight to onKeyDown, with no key-up and no dispatch
	 * through the window.
	 */
	private static void pressBack(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aTranslatedRowSurvivesStopAndANewLaunch() throws Exception {
		MainActivity main = launchMain();
		typeLine(main, "你好");
		mainController.pause().stop();
		waitFor(LOG_WRITTEN);
		// A stored row starts with the source, a tab, the target and a tab; whatever follows the
		// second tab is not compared.
		assertTrue(Files.readAllLines(CHAT_LOG.toPath()).get(0).startsWith("你好\thello\t"));

		launch();
		// Exactly one row is expected, so a duplicate made on reload would fail here.
		assertEquals(1, MainActivity.chatList.size());
		assertEquals("hello", MainActivity.chatList.get(0).getTarget());
	}

	@Test
	public void aStopWithoutTheServiceKeepsTheChangeForALaterStop() throws Exception {
		MainActivity main = launchMain();
		ServiceConnection connection = shadowOf(main.getApplication()).getBoundServiceConnections().get(0);
		connection.onServiceDisconnected(null);
		typeLine(main, "你好");
		mainController.pause().stop();
		assertEquals(0, CHAT_LOG.length());

		// Reconnects with a binder from a fresh MyService; restart().stop() must then write the
		// row kept from the earlier stop.
		connection.onServiceConnected(null, Robolectric.setupService(MyService.class).onBind(null));
		mainController.restart().stop();
		waitFor(LOG_WRITTEN);
		assertTrue(Files.readAllLines(CHAT_LOG.toPath()).get(0).startsWith("你好\thello\t"));
	}

	@Test
	public void backAsksThenWritesTheLogAndFinishesEveryScreen() throws Exception {
		MainActivity main = launchMain();
		// A second screen is opened so the test can check that confirming exit also finishes it.
		Activity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		typeLine(main, "good morning");

		pressBack(main);
		// The negative button keeps the activity running and must write nothing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertEquals(0, CHAT_LOG.length());

		pressBack(main);
		press(AlertDialog.BUTTON_POSITIVE);
		// Finishing is awaited rather than asserted at once, because it may follow the button
		// press later.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.isFinishing();
			}
		});
		assertTrue(favourites.isFinishing());
		assertTrue(Files.readAllLines(CHAT_LOG.toPath()).get(0).startsWith("good morning\t早上好\t"));
	}
}
