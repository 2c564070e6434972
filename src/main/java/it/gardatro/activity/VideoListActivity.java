/*
 * Lists the files of one storage folder and lets the user play, share or delete each one through a
 * dialog. onCreate picks the folder, creates it if absent, scans it into a list of maps keyed by
 * PATH, SIZE and THUMB, and hands that list to LazyAdapter; a row click passes the row's three
 * values to selectedDialog. Deleting a file or failing to build a thumbnail calls reload, which
 * restarts the activity so onCreate rescans the folder from disk. Ads load only under one package
 * name, and controllaVisita counts openings in shared preferences so that every third opening
 * shows an interstitial.
 */
package it.gardatro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import it.gardatro.fvd.yqfxpe.R;
import it.gardatro.helpers.LazyAdapter;
import it.gardatro.helpers.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoListActivity extends SherlockFragmentActivity {
	LazyAdapter adapter;
	ListView list;
	/**
	 * Running count of list openings, read from and written back to the "numApertureList"
	 * preference by controllaVisita.
	 */
	private int numeroAperture;
	DecimalFormat formatter;
	private String PACKAGE_NAME;	
    /**
     * Map keys for one row: PATH holds only the file name, SIZE the formatted megabyte text, and
     * THUMB the full file path used for thumbnails, MIME lookup and the file actions.
     */
    public static final String PATH = "path";
    public static final String SIZE = "size";
    public static final String THUMB = "thumb";
    private AdView adView;
	/**
	 * Absolute path of the scanned folder, fixed once in onCreate and shown in folderText.
	 */
	private String folderString;
	private TextView folderText;
	private SlidingMenu menu;
	private SharedPreferences settings;
	private int sdkVersion;
	private InterstitialAd interstitial;
	/**
	 * Thumbnail of the file last opened in selectedDialog, overwritten on each dialog.
	 */
	private Bitmap bmThumbnailAlert = null; 	
	

	protected void onRestart() {
		super.onRestart();
		// Every return to a stopped activity restarts it, so the list reflects files changed
		// elsewhere; the restart also reruns onCreate and so counts as another opening in
		// controllaVisita.
		reload();
	}

	protected void onPause() {
		super.onPause();

	}


	protected void onResume() {
		super.onResume();
		this.PACKAGE_NAME = getPackageName();		
	}


	public void onStart() {
		super.onStart();
		
		
	}

	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		   super.onDestroy();
		   
		   // adView is always looked up in onCreate, even when the banner is hidden, so it is
		   // present here to release.
		   adView.destroy();
		   
		   
		}	
	
	@Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

        menu.add(R.string.help)
                .setIcon(R.drawable.help)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
                    		// The help item opens a help box through Utils with exit set to false;
                    		// returning false leaves normal menu handling to continue.
                    		alertboxHelp(getString(R.string.helpTitle),
                    				getString(R.string.help), false);

                        return false;
                    }

                }).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }	
	
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            // The home icon, enabled in onCreate, asks the sliding menu to open instead of
            // navigating up.
            case android.R.id.home:
                menu.showSecondaryMenu(true);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }	
	

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme and action bar are set up before setContentView so the inflated layout picks up
		// the Sherlock theme.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
		getSupportActionBar().setIcon(R.drawable.menu);
	
		getSupportActionBar().setTitle("Menu");
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red));
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.abs_layout, null);
		
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.main_videolist);
		 
		 // The sliding menu attaches to the left of the content, opens on a swipe from anywhere on
		 // screen, and fades its content by 35 percent while moving.
		 menu = new SlidingMenu(this);
	        menu.setMode(SlidingMenu.LEFT);
	        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        menu.setShadowWidthRes(R.dimen.shadow_width);
	        menu.setShadowDrawable(R.drawable.shadow);
	        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	        menu.setFadeDegree(0.35f);
	        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	        menu.setMenu(R.layout.menu);
	        menu.setBackgroundResource(R.drawable.wallpaper);		 
		 
		PACKAGE_NAME = getPackageName();
		
        sdkVersion = Build.VERSION.SDK_INT;
        
    	// With external storage, the folder is the storage root plus the "folder" preference, for
    	// example ".../Xvideo" when the preference is unset, passed through Utils.ltrim and rtrim;
    	// otherwise the app's private files directory is used. Preferences are loaded in both
    	// branches because controllaVisita reads them.
    	if (Utils.isExternalStorageAvailable()) {
    		settings = PreferenceManager.getDefaultSharedPreferences(this);
    		folderString = Environment.getExternalStorageDirectory().getAbsolutePath()
    	    		+ "/" + settings.getString("folder", "Xvideo");
    		folderString = Utils.ltrim(folderString);
    		folderString = Utils.rtrim(folderString);
    	    	} else {
    	    	settings = PreferenceManager.getDefaultSharedPreferences(this);
    	    	folderString = this.getFilesDir().getAbsolutePath();
    	    	}

       Log.i("VideoList", "folderString : " + folderString);
 
    	File folder = new File(folderString);
    	if (!folder.exists()) {
    		Log.w("gestisciNomeFile", "Create new folder - " + folderString);
    		// mkdir creates only the last directory, so the parent path must already exist.
    		folder.mkdir();
    	} else {
    		Log.w("gestisciNomeFile", "Folder - " + folderString + " exist");
    	}		
    		
		folderText = (TextView) findViewById(R.id.textFolder);
		folderText.setText(folderString);
		
		
		
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted when the list opens.
		notificationManager.cancelAll();
		
		
		adView = (AdView) findViewById(R.id.adView);
		// Ads are set up only under this package name; otherwise the banner is hidden and
		// interstitial stays null, which controllaVisita allows for by testing the same name
		// before using it.
		if (PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")) {
			try {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .build();  		
			adView.loadAd(adRequest);

			
			
			// The same test-device request serves both the banner and the interstitial.
			interstitial.loadAd(adRequest);

			} catch (Exception e ) {
				e.printStackTrace();
			}
			

		} else {
		    adView.setVisibility(View.GONE);
		}
		
		
		formatter   = new DecimalFormat("#0.00");
        ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
        int i;
        File[] files;
        File f;
        
    	try {
            f = new File(folderString);
            files = f.listFiles();
            // If listFiles returns null for an unreadable folder, the resulting exception is
            // caught below, leaving the list without an adapter and skipping the visit counter.
            for (i=0; i < files.length; i++) {
            	File file = files[i];
            	HashMap<String, String> map = new HashMap<String, String>();
	 
            	// Subdirectories are skipped, as is any file whose name contains ".fvh" anywhere,
            	// not only as an extension.
            	if (file.isDirectory()){
            		continue;
            	} else if (!file.getName().contains(".fvh")) {
                	double dimension;
                	// Dividing by a double keeps fractions: 5,242,880 bytes gives 5.0, shown as
                	// "5.00 MB" by the "#0.00" formatter.
                	dimension = file.length()/(1024*1024.0);
                	map.put(VideoListActivity.PATH, file.getName());
                	map.put(VideoListActivity.SIZE, formatter.format(dimension)+" MB");
                	map.put(VideoListActivity.THUMB, file.getPath());
                    
                    
            		videoList.add(map);
            		
            	}
           	            	
            }
        list=(ListView)findViewById(R.id.videoListView);
        
        // Getting adapter by passing the video list
            adapter=new LazyAdapter(this, videoList);        
            list.setAdapter(adapter);

            // Click event for single list row
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// position indexes videoList directly, since the adapter was built from this
                	// same list in the same order.
                	selectedDialog(videoList.get(position).get(VideoListActivity.PATH),
                			videoList.get(position).get(VideoListActivity.SIZE),
                			videoList.get(position).get(VideoListActivity.THUMB));
                }
            });            
 
        	// Counted only when the scan and list setup finished without an exception.
        	controllaVisita();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}
	
    /**
     * Takes the row's file name and size text for display and its full path for everything else.
     */
    private void selectedDialog(String selectedPath, String selectedSize, String selectedThumb) {
		File selectedFile = new File(selectedThumb);
		// The MIME type comes from the path's extension and is null when the extension is unknown.
		final String mime = getMimeType(selectedThumb);		
		
		
        // ThumbnailUtils only exists from API 8. On a failure the activity is restarted through
        // reload and no dialog is built.
        if (sdkVersion >= Build.VERSION_CODES.FROYO) {
      	  try {
      		  // A failed thumbnail call restarts the activity through reload and returns before
      		  // any dialog is built.
      		  bmThumbnailAlert = ThumbnailUtils.createVideoThumbnail(selectedThumb, Thumbnails.MINI_KIND);
      	  } catch (Exception e) {
      		  reload();
      		  return;
      	  }
          
        } else {
		// Below API 8, the stub drawable stands in for a thumbnail.
		bmThumbnailAlert = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.stub);
        }
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_video);

		ImageView thumb = (ImageView) dialog.findViewById(R.id.imageDialog);
		TextView title = (TextView) dialog.findViewById(R.id.textDialog);
		TextView dimension = (TextView) dialog.findViewById(R.id.textVideoDialog);
		Button playB = (Button) dialog.findViewById(R.id.ButtonPlay);
		Button deleteB = (Button) dialog.findViewById(R.id.ButtonDelete);
		ImageButton shareB = (ImageButton) dialog.findViewById(R.id.ButtonShare);

		try {
			// A null mime throws here; the catch below then hides the image, so files without a
			// known type show no thumbnail.
			if (mime.contains("video")){
				thumb.setImageBitmap(bmThumbnailAlert);
			} else {
				thumb.setVisibility(View.GONE);

			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
			thumb.setVisibility(View.GONE);
			
		}
		dimension.setText(selectedSize);
		title.setText(selectedPath);
		
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				// Back is consumed and cancels only the dialog, not the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogInterface.cancel();
					return true;
				}
				return false;
			}
		});
		
		shareB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shares the file as a stream attachment typed with its own MIME, through a
				// chooser titled from resources.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	            Uri videoUri = Uri.fromFile(selectedFile);
	            sharingIntent.setType(mime);
	            sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
	            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareVideo)));
	            dialog.cancel();
					
	            
			}
		});
		
		playB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
           try {
					intent.setDataAndType(Uri.fromFile(selectedFile), mime);
					startActivity(intent);					
				} catch (ActivityNotFoundException e) {
					try {
						intent.setDataAndType(Uri.fromFile(selectedFile), "video/*");
						startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
						dialog.cancel();
					}
				}
			// The dialog is cancelled whether or not a player was started.
			dialog.cancel();
					
	            
			}
		});
		
		deleteB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirmation is built on the activity because the file dialog is dismissed
				// right after it is shown.
				new AlertDialog.Builder(VideoListActivity.this)
				.setMessage(getText(R.string.confirmDelete))
					.setCancelable(false)
					.setPositiveButton(getText(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									// After deletion the activity restarts so the removed row
									// disappears; choosing no only closes the confirmation.
									selectedFile.delete();				
									reload();
								}
							})
					.setNegativeButton(getText(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
								}
							}).show();
					dialog.dismiss();

	            
			}
		});		
		dialog.show();

		
	}
	/**
	 * Maps a path's extension to a type, for example ".../clip.mp4" gives "mp4" and then
	 * "video/mp4"; returns null when no type is registered.
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		type = mime.getMimeTypeFromExtension(extension);
		}
	return type;
	}	
	
    /**
     * Increments and commits the opening count, then on each third opening registers a listener
     * that shows the interstitial once it has loaded. For example, a stored 2 becomes 3, and 3 % 3
     * == 0 triggers the listener.
     */
    private void controllaVisita() {

    	numeroAperture = settings.getInt("numApertureList", 0);

    	
    	Log.d("numAperture-----------> ", String.valueOf(numeroAperture));
         
        numeroAperture++;
      
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("numApertureList", numeroAperture);
        // commit writes synchronously, so the new count is stored before any restart reads it
        // again.
        editor.commit();  
        
    	if (PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")) {
            if ( (numeroAperture%3)==0) {
    			
    			interstitial.setAdListener(new AdListener() {
    				  @Override
    				  public void onAdLoaded() {
    				    if (interstitial.isLoaded()) {
    				        interstitial.show();
    				    }
    				  }
    				});
            }
          }
}

	protected void alertboxHelp(String title, String mymessage, final boolean exit) {
		Utils.alertboxHelp(this, title, mymessage, exit);
	}
	
	 public void reload() {
			  // Restarts with the same intent: finish ends this instance and the new one reruns
			  // onCreate, rescanning the folder.
			  Intent intent = getIntent();
			  finish();
			  startActivity(intent);
	 }
}
