/*
 * Exercises the slide menu on MainActivity and FavouriteActivity and the two settings screens,
 * HighPreference and LowPreference. Each menu item is checked by the activity Intent it starts.
 * Preference changes are made by calling each preference's registered listener directly. Their
 * effects are then read from MainActivity's static player, chatList and sharedPreferences and from
 * the saved chat log, which shows that the settings reach the app already running.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import DataBase.DataAccess;

import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.ting.sliding.SlideMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The slide menu and the settings screens. */
public class MenuSettingsTest extends AppTestBase {
	private static Intent started(Activity screen, int item) {
		screen.findViewById(item).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** What a user's change does: the preference hands it to the listener the screen registered. */
	private static void change(Preference preference, Object value) {
		// Calling the listener directly skips the preference's own persisting, so only what the
		// screen's listener applies is observed.
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void menuButtonAndKeyToggleTheMenuAndItsItemsStartTheirScreens() throws Exception {
		MainActivity main = launchMain();
		SlideMenu menu = (SlideMenu) main.findViewById(R.id.slide_menu);
		main.findViewById(R.id.btn_menu).performClick();
		// The button opens the menu and the menu key closes it again.
		assertFalse(menu.isMainScreenShowing());
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menu.isMainScreenShowing());

		main.findViewById(R.id.btn_menu).performClick();
		assertEquals(FavouriteActivity.class.getName(), screen(started(main, R.id.menu_collect)));
		// Choosing an item also closes the menu.
		assertTrue(menu.isMainScreenShowing());
		assertEquals(HighPreference.class.getName(), screen(started(main, R.id.menu_settings)));
		assertEquals(SimpleModeActivity.class.getName(), screen(started(main, R.id.menu_simple_mode)));
		Activity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		Intent translate = started(favourites, R.id.menu_translate);
		assertEquals(MainActivity.class.getName(), screen(translate));
		// Going back to translation brings the existing MainActivity to the front instead of
		// stacking a new one.
		assertTrue((translate.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		ChatEntity row = new ChatEntity();
		row.setSource("你好");
		row.setTarget("hello");
		new DataAccess(main).InsertIntoAttention(row);
		Intent collect = started(main, R.id.menu_collect);
		// From MainActivity the favourites screen starts without reorder-to-front, so a new
		// FavouriteActivity loads the favourite just inserted.
		assertEquals(0, collect.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Robolectric.buildActivity(FavouriteActivity.class, collect).setup();
		assertEquals("hello", FavouriteActivity.chatList.get(0).getTarget());
	}

	@Test
	public void highPreferenceChangesReachTheRunningApp() throws Exception {
		CHAT_LOG.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(CHAT_LOG);
		// The log gets 25 lines so that a limit of 20 has to drop the oldest five.
		for (int i = 0; i < 25; i++) {
			writer.write("line " + i + "\t行\t2012-01-01 10:00:00\tfalse\n");
		}
		writer.close();
		launchMain();
		ActivityController<HighPreference> controller = Robolectric.buildActivity(HighPreference.class).setup();
		HighPreference screen = controller.get();
		PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager()
				.findFragmentById(android.R.id.content);
		assertEquals("讯飞", settings.findPreference("chi_reg").getSummary().toString());
		assertEquals("50", settings.findPreference("xunfei_speed").getSummary().toString());

		change(settings.findPreference("save_count"), "20");
		assertEquals(20, MainActivity.chatList.size());
		assertEquals("line 5", MainActivity.chatList.get(0).getSource());
		mainController.pause().stop();
		// The save triggered by stop may finish later, so this waits until the file holds exactly
		// 20 lines.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Files.readAllLines(CHAT_LOG.toPath()).size() == 20;
			}
		});
		assertTrue(Files.readAllLines(CHAT_LOG.toPath()).get(0).startsWith("line 5\t"));

		Preference speed = settings.findPreference("xunfei_speed");
		// getView builds the SeekBarPreference view, whose second child is the bar.
		SeekBar bar = (SeekBar) ((ViewGroup) speed.getView(null, null)).getChildAt(1);
		// fromUser must be true because SeekBarPreference ignores other changes; the accepted 80
		// is then persisted where the app reads it.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
		assertEquals(80, MainActivity.sharedPreferences.getInt("xunfei_speed", 0));
		change(settings.findPreference("xunfei_auto_play"), false);
		assertFalse(MainActivity.player.IsAutoPlay());
		// Auto-play is off, but an explicit playText still speaks, now at speed 80.
		MainActivity.player.playText("hello");
		assertTrue(ShadowLog.getLogsForTag("iFlytekTts").get(0).msg.contains("speed=80"));
		// The player setting arrives as the string 2 and ends up as the integer player id 2.
		change(settings.findPreference("player"), "2");
		assertEquals(2, MainActivity.player.getPlayerId());
		change(settings.findPreference("mini_speed"), 70);
		MainActivity.player.playText("hello");
		assertTrue(ShadowLog.getLogsForTag("MiniTts").get(0).msg.contains("speed=70"));

		Preference clear = settings.findPreference("clear");
		clear.getOnPreferenceClickListener().onPreferenceClick(clear);
		// Confirming the clear empties the chat list and removes the log file.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.chatList.size());
		assertFalse(CHAT_LOG.exists());
		// Recreating the screen checks that it rebuilds without failing after these changes.
		controller.recreate();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void lowPreferenceOpensAndAppliesAChange() throws Exception {
		launchMain();
		LowPreference screen = Robolectric.buildActivity(LowPreference.class).setup().get();
		// Each summary shows the current value, here the default of 50.
		assertEquals("50", screen.findPreference("mini_pitch").getSummary().toString());
		change(screen.findPreference("xunfei_auto_play"), false);
		assertFalse(MainActivity.player.getXunFeiPlayer().IsAutoPlay());
		change(screen.findPreference("player"), "2");
		assertEquals(2, MainActivity.player.getPlayerId());
		change(screen.findPreference("mini_auto_play"), false);
		assertFalse(MainActivity.player.IsAutoPlay());
		change(screen.findPreference("mini_volume"), 70);
		// The summary follows the change at once.
		assertEquals("70", screen.findPreference("mini_volume").getSummary().toString());
		MainActivity.player.playText("hello");
		assertTrue(ShadowLog.getLogsForTag("MiniTts").get(0).msg.contains("volume=70"));
		Preference clear = screen.findPreference("clear");
		clear.getOnPreferenceClickListener().onPreferenceClick(clear);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.chatList.size());
	}
}
