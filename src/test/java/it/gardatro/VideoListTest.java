/*
 * Tests the downloaded files list against a folder holding a 2 MiB clip.mp4, a 0.5 MiB notes.txt,
 * a subfolder and an empty x.fvh, of which only the first two are listed. clipDialog finds the row
 * of clip.mp4 by its title, so no test depends on row order, and returns the dialog that its tap
 * opens. The tests check row sizes, the clearing of notifications, playing and sharing through
 * intents, and deleting, which finishes the screen and starts a fresh list.
 */
package it.gardatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.gardatro.activity.VideoListActivity;
import it.gardatro.fvd.yqfxpe.R;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;

public class VideoListTest extends AppHost {

	private File clip;

	@Before
	public void folderWithFiles() throws Exception {
		folder.mkdirs();
		clip = new File(folder, "clip.mp4");
		// setLength sizes a file without writing data: 2 * 1048576 bytes shows as 2.00 MB and
		// 524288 as 0.50 MB.
		new RandomAccessFile(clip, "rw").setLength(2 * 1048576);
		new RandomAccessFile(new File(folder, "notes.txt"), "rw").setLength(524288);
		new File(folder, "sub").mkdir();
		new File(folder, "x.fvh").createNewFile();
	}

	private Activity open() throws Exception {
		return start(new Intent(app, VideoListActivity.class));
	}

	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row of clip.mp4 and returns its dialog */
	private static Dialog clipDialog(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.videoListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (row(list, i, R.id.title).equals("clip.mp4"))
				list.performItemClick(null, i, i);
		return dialog();
	}

	@Test
	public void listShowsFilesWithSizesAndClearsNotifications() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted before opening must be gone once the list opens.
		notifications.notify(1, new Notification());
		Activity screen = open();
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(folder.getPath(), text(screen, R.id.textFolder).toString());
		ListView list = (ListView) screen.findViewById(R.id.videoListView);
		assertEquals(2, list.getAdapter().getCount());
		// The rows are joined into one string, so the check holds whatever order the two files are
		// listed in.
		String rows = row(list, 0, R.id.title) + row(list, 0, R.id.size) + row(list, 1, R.id.title) + row(list, 1, R.id.size);
		assertTrue(rows, rows.contains("clip.mp42.00 MB") && rows.contains("notes.txt0.50 MB"));
	}

	@Test
	public void fileDialogPlaysAndSharesTheFile() throws Exception {
		Activity screen = open();
		Dialog dialog = clipDialog(screen);
		assertEquals("2.00 MB", ((TextView) dialog.findViewById(R.id.textVideoDialog)).getText().toString());
		click(dialog, R.id.ButtonPlay);
		Intent play = started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(clip), play.getData());
		assertEquals("video/mp4", play.getType());

		click(clipDialog(screen), R.id.ButtonShare);
		// Share starts a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAfterYesRemovesFileAndReloads() throws Exception {
		Activity screen = open();
		click(clipDialog(screen), R.id.ButtonDelete);
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(clip.exists());
		// Deleting finishes this screen and starts a new list, reached through follow, which now
		// has one row.
		assertTrue(screen.isFinishing());
		ListView list = (ListView) follow().findViewById(R.id.videoListView);
		assertEquals(1, list.getAdapter().getCount());
	}
}
