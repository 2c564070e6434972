/*
 * Drives the download screen from start to finish through share and view intents, with the app
 * disclaimer pre-accepted by open unless a test calls start directly. The checks follow a link
 * from the suggested file name, through the download disclaimer and the overwrite question, to the
 * request held by DownloadManager. For a link that DownloadManager refuses, they follow the copy
 * made with a progress notification instead. The remaining tests cover the rating prompt, the old
 * folder setting, the app disclaimer and the help item.
 */
package it.gardatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import it.gardatro.activity.VideoDownloaderActivity;
import it.gardatro.fvd.yqfxpe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class DownloadTest extends AppHost {

	@Test
	public void sharedOrViewedLinkIsHandedToDownloadManager() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(LINK), "video/mp4");
		Intent[] intents = { share(LINK), view };
		for (int i = 0; i < intents.length; i++) {
			Activity screen = open(intents[i]);
			assertEquals("clip.mp4", text(screen, R.id.editFileName).toString());
			startDownload(screen);
			// Requests pile up across the loop, so the download from the i-th intent is request i.
			assertEquals(LINK, request(i).getUri().toString());
			assertTrue(request(i).getDestination().getPath().endsWith("/Xvideo/clip.mp4"));
			assertEquals("Download started", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void fileNameIsMadeFromLinkOrTypedName() throws Exception {
		folder.mkdirs();
		// With two entries already in the folder and a long last segment in the link, the
		// suggested name below is File_2.mp4.
		new File(folder, "a").createNewFile();
		new File(folder, "b").createNewFile();
		Activity screen = open(share("http://localhost/v/a-very-long-name-for-a-clip-of-the-day.mp4"));
		assertEquals("File_2.mp4", text(screen, R.id.editFileName).toString());

		((EditText) screen.findViewById(R.id.editFileName)).setText("my clip?");
		startDownload(screen);
		// The typed "my clip?" is cleaned to my_clip_ and given the link's .mp4 extension.
		assertTrue(request(0).getDestination().getPath().endsWith("/Xvideo/my_clip_.mp4"));
	}

	@Test
	public void existingFileIsDownloadedAfterOverwriteYes() throws Exception {
		folder.mkdirs();
		new File(folder, "clip.mp4").createNewFile();
		Activity screen = open(share(LINK));
		screen.findViewById(R.id.startBtn).performClick();
		AlertDialog question = alert();
		// clip.mp4 already exists, so Start asks the overwrite question instead of queuing, and
		// request(0) confirms a single request after yes.
		assertEquals(app.getString(R.string.sure), shadowOf(question).getMessage());
		click(question, AlertDialog.BUTTON_POSITIVE);
		request(0);
	}

	@Test
	public void emptySharedTextShowsNoLinkAlertThatCloses() throws Exception {
		Activity screen = open(share(""));
		assertEquals(app.getString(R.string.noVideoLink), shadowOf(alert()).getMessage());
		click(alert(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void linkRefusedByDownloadManagerIsCopiedWithProgressNotification() throws Exception {
		byte[] video = new byte[3000];
		// A last byte of 7 makes any copy that drops the tail differ from the source, which is
		// otherwise all zeros.
		video[2999] = 7;
		File source = new File(app.getCacheDir(), "source.mp4");
		try (FileOutputStream out = new FileOutputStream(source)) {
			out.write(video);
		}
		// The background work of AsyncTasks runs inline on the calling thread, so only main-looper
		// tasks are left to step through.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity screen = open(share("file://" + source.getPath()));
		screen.findViewById(R.id.startBtn).performClick();
		dialog().findViewById(R.id.Button01).performClick();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the progress update comes after the tasks that the click queued, and before the end
		for (int task = 0; shadowOf(notifications).size() == 0 && task < 10; task++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		Notification progress = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(VideoDownloaderActivity.class.getName(),
				shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());
		idle();
		File copy = new File(folder, "source.mp4");
		assertArrayEquals(video, Files.readAllBytes(copy.toPath()));
		// The expected text has a doubled slash before Xvideo, which matches the message the app
		// builds.
		assertEquals(app.getString(R.string.downloadOk) + " " + copy.getPath().replace("/Xvideo", "//Xvideo"),
				ShadowToast.getTextOfLatestToast());

		// A file that does not exist ends with the downloadProblem toast.
		startDownload(open(share("file://" + new File(app.getCacheDir(), "gone.mp4").getPath())));
		idle();
		assertEquals(app.getString(R.string.downloadProblem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ninthOpeningAsksForRatingUntilCancelled() throws Exception {
		// Opening the screen with a stored count of 8 shows the rating dialog.
		prefs.edit().putInt("numApertureDownloaderBrowser", 8).commit();
		open(share(LINK));
		Dialog rate = dialog();
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
		click(rate, R.id.Button01);
		assertEquals("market://details?id=it.gardatro.fvd.yqfxpe", started().getDataString());

		prefs.edit().putInt("numApertureDownloaderBrowser", 8).commit();
		open(share(LINK));
		click(dialog(), R.id.Button02);
		// After cancelling, the stored count is 11, and the next opening below shows no new
		// dialog.
		assertEquals(11, prefs.getInt("numApertureDownloaderBrowser", 0));
		Dialog cancelled = dialog();
		open(share(LINK));
		assertSame(cancelled, dialog());
	}

	@Test
	public void oldAbsoluteFolderSettingIsReset() throws Exception {
		prefs.edit().putString("folder", "/mnt/sdcard/Xvideo").commit();
		open(share(LINK));
		assertEquals("Xvideo", prefs.getString("folder", null));
	}

	@Test
	public void appDisclaimerShowsUntilAcceptedAndDeclineCloses() throws Exception {
		Activity screen = start(share(LINK));
		click(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());

		start(share(LINK));
		AlertDialog disclaimer = alert();
		assertEquals(app.getString(R.string.disclaimerFull), shadowOf(disclaimer).getMessage());
		click(disclaimer, AlertDialog.BUTTON_POSITIVE);
		start(share(LINK));
		// Once the disclaimer is accepted, a later start shows no new alert, because the latest
		// alert is still the accepted disclaimer.
		assertSame(disclaimer, alert());
	}

	@Test
	public void helpItemOpensHelpVideo() throws Exception {
		helpItem(open(share(LINK)));
		click(alert(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("http://www.youtube.com/watch?v=hyPh_NyjznA", started().getDataString());
	}
}
