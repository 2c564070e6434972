/*
 * Shared Robolectric base for the app's tests: before each test it mounts external storage and
 * keeps the application, its default preferences and the Xvideo folder under external storage.
 * start resolves an intent through the package manager, so the manifest's filters choose the
 * activity, and then drives that activity to the resumed state. The other helpers read what the
 * app did, such as the next started intent, the latest dialog or a download request, after idle
 * has run the main looper's queued work.
 */
package it.gardatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import it.gardatro.fvd.yqfxpe.R;

import java.io.File;

/** Starts the app's screens as Android does: each intent resolved through the manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected static final String LINK = "http://localhost/v/clip.mp4";
	protected Application app;
	protected SharedPreferences prefs;
	protected File folder;

	@Before
	public void phoneWithCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		folder = new File(Environment.getExternalStorageDirectory(), "Xvideo");
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		// setup runs create, start, postCreate and resume, and get hands the activity back for the
		// test to inspect.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
	}

	protected <T extends Activity> T launch() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
	}

	protected static Intent share(String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}

	/** A phone with no store app: only a web browser opens https links */
	protected void noStoreApp() {
		// checkActivities(true) makes startActivity fail for intents that no activity matches, so
		// market links are refused and only https ones reach the added browser.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("org.web", "org.web.Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
	}

	/** The activity that the app asked Android to start last */
	protected Intent started() {
		// Each call takes one intent off the queue of started activities, so a second call returns
		// the next one, or null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	protected <T extends Activity> T follow() throws Exception {
		return start(started());
	}

	/** The download screen for this intent, its app disclaimer accepted before */
	protected Activity open(Intent intent) throws Exception {
		// Writing false marks the app disclaimer as accepted, so the screen opens without it.
		prefs.edit().putBoolean("disclaimerFull", false).commit();
		return start(intent);
	}

	/** Start, then OK on the download disclaimer */
	protected static void startDownload(Activity screen) {
		screen.findViewById(R.id.startBtn).performClick();
		click(dialog(), R.id.Button01);
	}

	/** The download request with this id, the last that DownloadManager holds */
	protected ShadowDownloadManager.ShadowRequest request(int id) {
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Asserts that exactly id + 1 requests were made, so request(0) also checks that only one
		// download was queued.
		assertEquals(id + 1, downloads.getRequestCount());
		return shadowOf(downloads.getRequest(id));
	}

	protected static void idle() {
		// Runs the main looper's queued tasks, so the dialogs, toasts and started intents that a
		// click causes are in place before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/**
	 * Takes an AlertDialog button constant such as BUTTON_POSITIVE, unlike the overload above,
	 * which takes a view id inside a custom dialog.
	 */
	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	protected static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}

	/** Taps the side menu's row at this position */
	protected static void menuRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// No row view and an id of 0 are passed; the list's item click listener gets only the
		// position.
		list.performItemClick(null, position, 0);
	}

	/** Taps the action bar's help item, the first in the options menu */
	protected static void helpItem(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// onCreatePanelMenu reaches the activity's onCreateOptionsMenu, so the RoboMenu holds the
		// items the page adds; clicking item 0 runs its listener.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		((RoboMenuItem) menu.getItem(0)).click();
		idle();
	}
}
