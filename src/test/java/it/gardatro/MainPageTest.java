/*
 * Checks the launcher's main page: its action bar title, the hidden browserLayout, the nine-row
 * side menu that the home button shows, the help overlay on first run, and the screens or store
 * links that the side menu rows start.
 */
package it.gardatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import it.gardatro.activity.VideoDownloaderActivity;
import it.gardatro.activity.VideoListActivity;
import it.gardatro.fvd.yqfxpe.R;
import it.gardatro.helpers.Preferences;
import it.gardatro.helpers.TransparentHelp;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MainPageTest extends AppHost {

	@Test
	public void launcherOpensMainPageWhoseHomeButtonShowsSideMenu() throws Exception {
		SherlockFragmentActivity page = launch();
		assertEquals("Menu", page.getSupportActionBar().getTitle());
		assertEquals(View.GONE, page.findViewById(R.id.browserLayout).getVisibility());

		ListView menu = (ListView) page.findViewById(android.R.id.list);
		assertEquals(9, menu.getAdapter().getCount());
		View row = menu.getAdapter().getView(1, null, menu);
		assertEquals("MY DOWNLOADS", ((TextView) row.findViewById(R.id.row_title)).getText());
		assertFalse(menu.isShown());

		page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(menu.isShown());
	}

	@Test
	public void helpOverlayShowsOnFirstLaunchOnlyAndClosesOnOk() throws Exception {
		launch();
		TransparentHelp help = follow();
		ViewGroup overlay = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the overlay is the button that closes it.
		overlay.getChildAt(1).performClick();
		assertTrue(help.isFinishing());

		launch();
		// The firstHelp flag is now false, so the second launch starts no activity.
		assertNull(started());
	}

	@Test
	public void sideMenuRowsStartTheirScreens() throws Exception {
		Activity page = launch();
		// Discards the help overlay intent that the first launch queued, so each follow below
		// starts the screen of a row.
		started();
		menuRow(page, 0);
		assertTrue(follow() instanceof VideoDownloaderActivity);
		menuRow(page, 1);
		assertTrue(follow() instanceof VideoListActivity);
		menuRow(page, 4);
		assertTrue(follow() instanceof Preferences);
		menuRow(page, 2);
		assertEquals("market://details?id=it.gardatro.fvd.yqfxpeBrowser", started().getDataString());
		// With no store app the market link fails, and row 5 falls back to an https store page.
		noStoreApp();
		menuRow(page, 5);
		assertEquals("https://play.google.com/store/search?q=pub:Example Studio", started().getDataString());
	}
}
