/*
 * Covers the favourites screen and the DataAccess store behind it. Rows are inserted straight
 * through DataAccess, and FavouriteActivity lists them newest first in its static chatList. Its
 * quick bar plays a row, or deletes one after a confirmation. A second test checks IDs, update,
 * single delete and DeleteAll on the store alone.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import DataBase.DataAccess;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The favourites screen and the favourites store. */
public class FavouriteTest extends AppTestBase {
	/**
	 * fromChinese becomes the comeMsg flag that decides the row's side; the second test shows it
	 * survives a trip through the store.
	 */
	private static ChatEntity entity(String source, String target, boolean fromChinese) {
		ChatEntity entity = new ChatEntity();
		entity.setSource(source);
		entity.setTarget(target);
		entity.setChatTime("2012-01-01 10:00:00");
		entity.setComeMsg(fromChinese);
		return entity;
	}

	private static void tapQuickBarItem(FavouriteActivity favourites, int row, int item) {
		ListView list = (ListView) favourites.findViewById(R.id.listview);
		list.measure(0, 0);
		// Layout makes the list create its row views so that getChildAt can find them.
		list.layout(0, 0, 480, 800);
		list.getChildAt(row).findViewById(R.id.tv_target).performClick();
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		tracks.getChildAt(1 + item).findViewById(R.id.title).performClick();
	}

	@Test
	public void favouritesAreListedNewestFirstPlayedAndDeleted() throws Exception {
		launchMain();
		DataAccess access = new DataAccess(RuntimeEnvironment.getApplication());
		access.InsertIntoAttention(entity("你好", "hello", true));
		access.InsertIntoAttention(entity("good morning", "早上好", false));
		FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		// Inserted second, the morning row is listed first, which shows the newest-first order.
		assertEquals("早上好", FavouriteActivity.chatList.get(0).getTarget());
		assertEquals("hello", FavouriteActivity.chatList.get(1).getTarget());

		// Row 1 is the favourite from Chinese input, so playing it speaks the English target with
		// the English voice.
		tapQuickBarItem(favourites, 1, 0);
		assertTrue(ShadowLog.getLogsForTag("iFlytekTts").get(0).msg.startsWith("say \"hello\" voice=catherine"));

		tapQuickBarItem(favourites, 0, 1);
		// Deleting asks first; the positive button removes row 0 from both the screen and the
		// store.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, FavouriteActivity.chatAdapter.getCount());
		assertEquals("hello", access.QueryAttention(null, null).get(0).getTarget());
		assertEquals(1, access.QueryAttention(null, null).size());
	}

	@Test
	public void theStoreKeepsRisingIdsAndUpdatesDeletesAndEmpties() {
		Context context = RuntimeEnvironment.getApplication();
		DataAccess access = new DataAccess(context);
		access.InsertIntoAttention(entity("你好", "hello", true));
		access.InsertIntoAttention(entity("谢谢", "thank you", true));
		// A fresh DataAccess still continues the numbering at 3, so IDs do not depend on which
		// instance inserts.
		new DataAccess(context).InsertIntoAttention(entity("goodbye", "再见", false));
		List<ChatEntity> newestFirst = access.QueryAttention(null, null, "ID DESC");
		// IDs are compared as strings because ChatEntity returns them as strings.
		assertEquals("3", newestFirst.get(0).getId());
		assertEquals("2", newestFirst.get(1).getId());
		assertEquals(false, newestFirst.get(0).isComeMsg());

		ChatEntity changed = newestFirst.get(1);
		changed.setTarget("thanks");
		access.UpdateAttention(changed);
		assertEquals("thanks", access.QueryAttention("ID = ?", new String[]{"2"}).get(0).getTarget());

		// Deleting ID 1 of the three rows leaves two; DeleteAll then empties the table.
		access.DeleteFromAttention("1");
		assertEquals(2, access.QueryAttention(null, null).size());
		access.DeleteAll();
		assertEquals(0, access.QueryAttention(null, null).size());
	}
}
