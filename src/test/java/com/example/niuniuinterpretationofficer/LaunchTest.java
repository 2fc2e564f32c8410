/*
 * Covers what happens while the app starts. A chat log with a malformed line between two good ones
 * must give two rows and the read-failure dialog. Engine data must be copied to external storage,
 * with CustomProgressDialog showing, only when the file is absent. Without a network,
 * LoadingActivity must show a dialog and move on only after it is dismissed.
 */
package com.example.niuniuinterpretationofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Launch. */
public class LaunchTest extends AppTestBase {
	@Test
	public void chatLogLinesBecomeRowsAndABadLineShowsTheReadFailDialog() throws Exception {
		CHAT_LOG.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(CHAT_LOG);
		// Each line holds source, target, time and a from-Chinese flag separated by tabs; the
		// middle line has no tabs, which makes it unreadable.
		writer.write("你好\thello\t2012-01-01 10:00:00\ttrue\nbroken line\ngood morning\t早上好\t2012-01-01 10:01:00\tfalse\n");
		writer.close();
		MainActivity main = launchMain();

		assertEquals(main.getString(R.string.prompt_read_data_fail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ListAdapter rows = ((ListView) main.findViewById(R.id.listview)).getAdapter();
		assertEquals(2, rows.getCount());
		// The row with flag true uses view type 0 and the row with flag false uses type 1.
		assertEquals(0, rows.getItemViewType(0));
		assertEquals(1, rows.getItemViewType(1));
		assertEquals("早上好", ((TextView) rows.getView(1, null, null).findViewById(R.id.tv_target)).getText().toString());
		// Shows that loading filled the skin images with real bitmaps.
		assertNotNull(((BitmapDrawable) LoadingActivity.imageManager.GetDrawable("microphone_c")).getBitmap());
	}

	@Test
	public void firstLaunchCopiesTheEngineDataToTheSdCardAndALaterOneDoesNot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File copied = new File(Environment.getExternalStorageDirectory(), "lib/voice.dat");
		copied.delete();
		launch();
		assertTrue(Files.readAllLines(copied.toPath()).get(0).startsWith("Placeholder"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof Tookit.CustomProgressDialog);

		ShadowDialog.reset();
		// Content written here survives the second launch, which shows the copy is skipped when
		// the file exists.
		new FileWriter(copied).append("kept").close();
		launch();
		assertEquals("kept", Files.readAllLines(copied.toPath()).get(0));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutANetworkTheInfoDialogComesFirst() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(loading.getString(R.string.prompt_net_invalid), shadowOf(dialog).getMessage().toString());
		// The pause gives LoadingActivity time in which it could have moved on, showing that it
		// waits for the dialog.
		Thread.sleep(200);
		assertNull(shadowOf(loading).getNextStartedActivity());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(follow(loading).get());
	}
}
