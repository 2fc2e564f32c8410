/*
 * Checks the actions on rows of MainActivity's chat list after two lines are translated. Tapping a
 * row's text opens the quick bar popup, whose items edit a row in place, copy it to the clipboard
 * or keep it as a favourite. The sound icon and auto-play are checked through the log entries each
 * player writes under its own tag.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import DataBase.DataAccess;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Row actions through the quick bar, speaking and auto-play. */
public class ChatRowTest extends AppTestBase {
	private static View row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		// A ListView creates no row views until measured and laid out; spec 0 means unspecified,
		// and the 480×800 bounds give the rows room.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Child views are indexed from the first visible row, so the adapter position is shifted
		// by that row.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row's text, then the quick bar's item at the index (0 edit, 1 copy, 2 favourite). */
	private static void quickBar(MainActivity main, int position, int item) {
		row(main, position).findViewById(R.id.tv_source).performClick();
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		// Quick-bar items start at child 1 of the tracks container.
		tracks.getChildAt(1 + item).findViewById(R.id.title).performClick();
	}

	private static List<ShadowLog.LogItem> spoken(String tag) {
		return ShadowLog.getLogsForTag(tag);
	}

	@Test
	public void quickBarEditsInPlaceCopiesAndKeepsAFavourite() throws Exception {
		MainActivity main = launchMain();
		typeLine(main, "你好");
		typeLine(main, "good morning");

		quickBar(main, 0, 0);
		EditText input = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input);
		assertEquals("你好", input.getText().toString());
		answerDialog("谢谢");
		waitForTranslation();
		// Editing replaces row 0 rather than adding a row, so the size stays 2 and row 1 keeps its
		// target.
		assertEquals(2, MainActivity.chatList.size());
		assertEquals("thank you", MainActivity.chatList.get(0).getTarget());
		assertEquals("早上好", MainActivity.chatList.get(1).getTarget());

		quickBar(main, 1, 1);
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("早上好", clip.getPrimaryClip().getItemAt(0).getText().toString());

		quickBar(main, 1, 2);
		// A null selection and null arguments read the whole favourites table.
		List<ChatEntity> kept = new DataAccess(main).QueryAttention(null, null);
		assertEquals(1, kept.size());
		assertEquals("good morning", kept.get(0).getSource());
	}

	@Test
	public void soundIconSpeaksTheTargetWithTheChosenPlayerAndVoice() throws Exception {
		settings().putBoolean("xunfei_auto_play", false).commit();
		MainActivity main = launchMain();
		typeLine(main, "你好");
		typeLine(main, "good morning");

		row(main, 0).findViewById(R.id.iv_sound).performClick();
		row(main, 1).findViewById(R.id.iv_sound).performClick();
		// Row 0 came from Chinese input, so its English target is spoken with the English voice;
		// row 1 uses the Chinese voice.
		assertEquals("say \"hello\" voice=catherine speed=50 volume=50 (" + MainActivity.XunFei_ApiId_old + ")",
				spoken("iFlytekTts").get(0).msg);
		assertTrue(spoken("iFlytekTts").get(1).msg.startsWith("say \"早上好\" voice=xiaoyan"));

		// Player id 2 sends playback to MiniPlayer, which logs under its own tag.
		MainActivity.player.setPlayerId(2);
		row(main, 0).findViewById(R.id.iv_sound).performClick();
		assertTrue(spoken("MiniTts").get(0).msg.startsWith("say \"hello\" volume=50 speed=50 pitch=50 speaker=0"));
	}

	@Test
	public void aTranslationIsSpokenOnlyWithAutoPlayOn() throws Exception {
		MainActivity main = launchMain();
		typeLine(main, "你好");
		assertTrue(spoken("iFlytekTts").get(0).msg.startsWith("say \"hello\" voice=catherine"));

		MainActivity.player.getXunFeiPlayer().setIsAutoPlay(false);
		typeLine(main, "good morning");
		// There is still only the first entry, so the second translation was not spoken.
		assertEquals(1, spoken("iFlytekTts").size());
	}
}
