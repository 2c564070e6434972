/*
 * Builds the main page: onCreate sets up the action bar, attaches a left sliding menu, loads or
 * hides the ad banner, and on the very first run starts TransparentHelp over the page. The options
 * menu adds a help item that opens Utils.alertboxHelp, and the home button, enabled in onCreate,
 * opens the sliding menu through onOptionsItemSelected. The menu and adView fields are both set in
 * onCreate and read later by onOptionsItemSelected and onDestroy, so those two rely on onCreate
 * having run first.
 */
package it.gardatro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import it.gardatro.fvd.yqfxpe.R;
import it.gardatro.helpers.TransparentHelp;
import it.gardatro.helpers.Utils;

/**
 * Pagina principale dell'applicazione: spiega come scaricare e apre il menu laterale.
 *
 */
public class VideoDownloaderActivity extends SherlockFragmentActivity {

	private AdView adView;
	private SlidingMenu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The listener returns false, leaving the click unconsumed, so it still reaches
		// onOptionsItemSelected, where its id, never android.R.id.home, goes to the superclass.
		menu.add(R.string.help).setIcon(R.drawable.help).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Utils.alertboxHelp(VideoDownloaderActivity.this, getString(R.string.helpTitle), getString(R.string.help), false);
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
	            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			menu.showSecondaryMenu(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, and the ad view is released afterwards whether it loaded an
		// ad or was hidden.
		adView.destroy();
	}

	/*
	 * Chiamato al lancio dell'activity: action bar, menu laterale e banner come nelle altre pagine.
	 * Alla prima apertura mostra l'aiuto trasparente.
	 */
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// Theme and action bar are set before super.onCreate and setContentView, so the views
		// created from there on already use the theme.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setIcon(R.drawable.menu);
		getSupportActionBar().setTitle("Menu");
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red));
		LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.abs_layout, null);
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setHomeButtonEnabled(true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT attaches the menu to the content area, so only the page below the action
		// bar slides.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu);
		menu.setBackgroundResource(R.drawable.wallpaper);

		// Il banner si carica solo nella versione Free
		adView = (AdView) findViewById(R.id.adView);
		if (getPackageName().equals("it.gardatro.fvd.yqfxpe")) {
			adView.loadAd(new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build());
		} else {
			// GONE rather than INVISIBLE, so the banner leaves no empty space in the layout.
			adView.setVisibility(View.GONE);
		}

		// Alla prima apertura mostra l'aiuto sopra la pagina
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The key is absent on a fresh install, so the true default shows the help; it is
		// committed as false before the overlay starts, so every later launch starts nothing.
		if (settings.getBoolean("firstHelp", true)) {
			settings.edit().putBoolean("firstHelp", false).commit();
			startActivity(new Intent(this, TransparentHelp.class));
		}
	}
}
