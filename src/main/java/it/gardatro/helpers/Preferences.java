package it.gardatro.helpers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import it.gardatro.fvd.yqfxpe.R;

/**
 * This class is used to contain code for Preferences activity
 *
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {

	// Miscellaneous values
	private String PACKAGE_NAME;

	// Global values
	protected SharedPreferences.Editor editor;
	protected SharedPreferences settings;

	/**
	 * This method is executed when the Preference Activity is created to load
	 * the preferences and set the click listeners.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Create Activity view
		super.onCreate(savedInstanceState);
		
		// Create the preferences from menu
		addPreferencesFromResource(R.xml.preferences);
		
		// Get package name 
		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		// The rate, more and hide-icon listeners are attached only for the GooglePlay target. In
		// other builds those preferences get no click handler here.
		if(Utils.TARGET_MARKET.equals("GooglePlay")){
			

			// Do something when the rate button is pushed
			Preference customRate = findPreference("customRate");
			customRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					Intent i = null;
					
					// redirect to the correct app page
					if(PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")){
						// The market scheme opens the store app first. When no activity handles
						// it, the web page of the same listing is opened instead.
						try{
							i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.gardatro.fvd.yqfxpe"));
							startActivity(i);
						}
						catch(ActivityNotFoundException e){
							i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.gardatro.fvd.yqfxpe"));
							startActivity(i);
						}	
					}
					else{	
						// Any package other than the base one is sent to the Pro listing.
						try{
							i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.gardatro.fvd.yqfxpePro"));
							startActivity(i);
						}
						catch(ActivityNotFoundException e){
							i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.gardatro.fvd.yqfxpePro"));
							startActivity(i);
						}		
					}
					return true;
					}
				});
			
			// Do something when the more button is pushed
			Preference customMore = findPreference("customMore");
			customMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {	
					try{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
						startActivity(i);
					}
					catch(ActivityNotFoundException e){
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Studio"));
						startActivity(i);
					}
					return true;
					}
				});
			
			// Do something when the icon hide button is pushed
			Preference hideApp = findPreference("hideIcon");
			hideApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {

					// take hide icon and update menu
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	                // The flag is read back from the default preferences under the same key as
	                // this preference, so the stored value decides the icon state.
	                boolean hideIcon = prefs.getBoolean("hideIcon", false); 
	                Log.w("hide",""+hideIcon);
		            PackageManager p = getPackageManager();
		            ComponentName componentName = null;
		            
		            // get correct app componente name
		            if(PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")){
		            	 // The component must belong to the running package. The Pro package has
		            	 // its own name but the same activity class name.
		            	 componentName = new ComponentName( "it.gardatro.fvd.yqfxpe", "it.gardatro.activity.VideoDownloaderActivity");
		            }
		            else
		            	componentName = new ComponentName( "it.gardatro.fvd.yqfxpePro", "it.gardatro.activity.VideoDownloaderActivity");
		            	
		            // disable/enable component based on hideIcon boolean
		            if(hideIcon)
		            	p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED , PackageManager.DONT_KILL_APP);
		            else
		            	p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED , PackageManager.DONT_KILL_APP);
					return true;
					}
				});
			}
		}
}
