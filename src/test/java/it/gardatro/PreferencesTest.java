/*
 * Opens the settings screen the way a user does, from row 4 of the main page's side menu, and taps
 * preferences by their key. The tests cover hiding the launcher icon by toggling the component's
 * enabled state, and the store links with their https fallback. They also check that a download
 * folder set here is then used by both the file list and a new download.
 */
package it.gardatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import it.gardatro.activity.VideoListActivity;
import it.gardatro.fvd.yqfxpe.R;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class PreferencesTest extends AppHost {

	/** The settings screen, opened from the main page's side menu */
	private PreferenceActivity settings() throws Exception {
		Activity page = launch();
		// Discards the help overlay intent from the first launch.
		started();
		menuRow(page, 4);
		return follow();
	}

	/** Taps the preference's row: the category's title is the first row */
	private static void tap(PreferenceActivity settings, String key) {
		settings.getListView().performItemClick(null, settings.getPreferenceScreen().findPreference(key).getOrder() + 1, 0);
	}

	@Test
	public void hideIconDisablesAndEnablesLauncher() throws Exception {
		PreferenceActivity settings = settings();
		ComponentName launcher = new ComponentName(app, "it.gardatro.activity.VideoDownloaderActivity");
		PackageManager packages = app.getPackageManager();
		tap(settings, "hideIcon");
		// The first tap disables the launcher component and the second enables it again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(launcher));
		tap(settings, "hideIcon");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(launcher));
	}

	@Test
	public void rateAndMoreOpenTheStore() throws Exception {
		PreferenceActivity settings = settings();
		tap(settings, "customRate");
		assertEquals("market://details?id=it.gardatro.fvd.yqfxpe", started().getDataString());
		tap(settings, "customMore");
		assertEquals("market://search?q=pub:Example Studio", started().getDataString());
		noStoreApp();
		tap(settings, "customMore");
		assertEquals("https://play.google.com/store/search?q=pub:Example Studio", started().getDataString());
	}

	@Test
	public void folderSetHereIsListedAndDownloadedTo() throws Exception {
		PreferenceActivity settings = settings();
		tap(settings, "folder");
		EditTextPreference folderSetting = (EditTextPreference) settings.findPreference("folder");
		folderSetting.getEditText().setText("Clips");
		// The positive button stores the typed value under the folder key.
		click((AlertDialog) folderSetting.getDialog(), AlertDialog.BUTTON_POSITIVE);

		Activity list = start(new Intent(app, VideoListActivity.class));
		assertTrue(text(list, R.id.textFolder).toString().endsWith("/Clips"));
		startDownload(open(share(LINK)));
		// The relative folder Clips is used by both the list and the download destination.
		assertTrue(request(0).getDestination().getPath().endsWith("/Clips/clip.mp4"));
	}
}
