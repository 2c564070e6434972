package it.gardatro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import it.gardatro.fvd.yqfxpe.R;
import it.gardatro.helpers.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

/**
 * Questa activity si occupa di scaricare i video dal web, dopo che sono stati selezionati nel browser.
 *
 */
public class VideoDownloaderBrowserActivity extends SherlockFragmentActivity {

	private SharedPreferences settings;																		// Preferences.xml
	private static String PACKAGE_NAME;
	private int notificationN;
	private String dataS, fileExtension, folderString;
	private Uri data = null;
	private String nomeFile = "", output = "";
	private Button startBtn;
	private Notification notification;
	private NotificationManager notificationManager;
	private InterstitialAd interstitial; 
	private int nFiles, pesoVideo, progresso;
	private double gigaAvailable;
	private AdView adView;
	private EditText Tfile;
	private SharedPreferences.Editor editor;
	private SlidingMenu menu;
	DownloadManager downloadManager;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The folder preference and storage state are re-read, and the file name derived again,
		// each time the activity returns to the foreground.
		super.onResume();	
		PACKAGE_NAME = getPackageName();
		settings = PreferenceManager.getDefaultSharedPreferences(this);			// Init shared prefs
		gestisciFolder();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		menu.add(R.string.help).setIcon(R.drawable.help).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Utils.alertboxHelp(VideoDownloaderBrowserActivity.this, getString(R.string.helpTitle), getString(R.string.help), false);
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
	            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			menu.showSecondaryMenu(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() 
	{
	   super.onDestroy();
	   adView.destroy();
	}
	
	/*
	 * Chiamato al lancio dell'activity. Ottiene l'uri utilizzato per lanciare l'intent. Se l'utente  
	 * ha fornito un indirizzo da scaricare lo usa per estrarre il nome del file desiderato.
	 * Il nome è modificabile, altrimenti si usa quello ricavato dall'indirizzo.
	 * Si abilitano i componenti, si visualizza pagina di disclaimer, si conteggia le visite.
	 * Se è la nona visita si mostra pagina di rating.
	 */
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the window being created.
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
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu);
        menu.setBackgroundResource(R.drawable.wallpaper);
        Utils.addSpaceBars(this);
        
		PACKAGE_NAME = getPackageName();
		Intent intent = getIntent(); 
		data = intent.getData();										// Intent was a console click on the web
		
		LinearLayout download = (LinearLayout) findViewById(R.id.browserLayout);	
		download.setVisibility(View.VISIBLE);
		Tfile = (EditText) findViewById(R.id.editFileName);
		startBtn =  (Button) findViewById(R.id.startBtn);
		
		//********* Piccolo "rimedio" antipubblicità. Cerchiamo di capire se distribuiamo la Free o la Full *********//
		Log.w("PackageName", PACKAGE_NAME);
		adView = (AdView) findViewById(R.id.adView); 
		// Ads load only under this package name. Any other package hides the banner.
		if(PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")) {
			try {
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	            
		        AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();
		            
		        adView.loadAd(adRequest); // banner
		        interstitial.loadAd(adRequest); //interstitial
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}	
		else {
			adView.setVisibility(View.GONE);
	        }
		//*****************************************************************************************************************************//
		
		// Browser handler
		if(data!=null)
		{
			dataS = data.toString();
		}
		// Caller handler
		else {
			try {
				dataS = intent.getStringExtra(Intent.EXTRA_TEXT);
			}
			catch(NullPointerException e) {
				Log.w("Error", "nullPointerException");
				alertboxGeneric("Error!", this.getString(R.string.noVideoLink), true);
				dataS = null;
			}
		}
		try {
			// An empty or single-space shared text gets the same error. Closing the alert finishes
			// the activity.
			if(dataS.equals("") || dataS.equals(" ")) {
				alertboxGeneric("Error!", this.getString(R.string.noVideoLink), true);
				dataS = null;
			}
		}
		catch(NullPointerException e) {
			System.exit(0);
			finish();
			Process.killProcess(Process.myPid());
		}
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);	
		
		// Conta le visite, mostra il disclaimer
		controllaVisita();
		
		// Nasconde la tastiera all'avvio
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		

		// Prepara la notifica di download
		configuraNotificationBar();
		
		// Cerco cartella di default se ho gli permessi in scrittura 
		gestisciFolder();

		Tfile.setText(nomeFile);
		startBtn.setEnabled(true);
		Tfile.setEnabled(true);
		startBtn.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// An edited name is run through gestisciNomeFile again so it gets the extension
        		// and the same cleanup as a derived one.
        		if(!nomeFile.equals(Tfile.getText().toString()))
        		{
        			nomeFile = Tfile.getText().toString();
        			gestisciNomeFile();
        		}
        		File file = new File(folderString+"/"+nomeFile);
        		// An existing target asks for overwrite confirmation first. Otherwise the
        		// disclaimer, or the download directly, follows.
        		if(file.exists()) {
        			confermaAlert();
        		}
        		else {
        			showDisclaimer();
        		}
        	} 	 
		}); 	
	}
	

	/*
	 * Mostra l'alert dove dici all'utente se il file deve essere sovrascritto oppure no.
	 */
	protected void confermaAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.exist));
		alertDialog.setMessage(getString(R.string.sure));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	// The button is disabled before starting so a second tap cannot queue the same
		    	// download twice.
		    	startBtn.setEnabled(false);
		        alertDialog.cancel();
		        startDownload();
		        } 
		   	});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        alertDialog.cancel();
		        }
		   	});
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.show();
	}
	
	/*
	 * Se disclaimer è attivo mostra il disclaimer.
	 */
	protected void showDisclaimer() {
		// Defaults to true, so the disclaimer shows until the user ticks the reminder box once.
		boolean disclaimerDownload = settings.getBoolean("disclaimerDownload", true);
		if (disclaimerDownload)
		{
				alertboxDisclaimerDownload(this, editor );
		}
		else 
		{
			startDownload();
		}
	}
	
	/*
	 * Mostra il disclaimer e avvia il download se l'utente accetta.
	 * @param c
	 * @param editor
	 */
	private void alertboxDisclaimerDownload(Context c, final Editor editor ) {
		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_disclaimer);
		// Not cancelable: only the two buttons close the dialog, and only the first one starts the
		// download.
		dialog.setCancelable(false);
		final CheckBox checkRemind = (CheckBox) dialog.findViewById(R.id.checkRemind);
	        Button button = (Button) dialog.findViewById(R.id.Button01);
	        Button buttonCancel = (Button) dialog.findViewById(R.id.Button02);
	        
		 button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	          if (checkRemind.isChecked()) {
	        	  // editor comes from controllaVisita, which always runs in onCreate before the
	        	  // start button is wired.
	        	  editor.putBoolean("disclaimerDownload", false);
	        	  editor.commit();
	          }
	        startDownload();
			dialog.dismiss();
	      }
	    });	
		 
		 buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
			      }
			    });	
		    dialog.show();
	}
	
	/*
	 * Dichiara e inizializza elementi della barra di notifica per il download.
	 */
	private void configuraNotificationBar() {
		// gestione tray bar id per notifica    	
		Intent notificationIntent = new Intent(this, VideoDownloaderActivity.class);	//Intent  affected the notification window
		// Tapping the notification opens VideoDownloaderActivity. FLAG_AUTO_CANCEL below removes
		// the notification on that tap.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);	
		notification = new Notification(R.drawable.tray, getString(R.string.notificationTitle), System.currentTimeMillis() );    					
		notification.flags |=  Notification.FLAG_AUTO_CANCEL;			
		// Download message icon, text notification and progress bar inizialization 
		notification.contentView = new RemoteViews(getPackageName(), R.layout.download_progress);	
		notification.contentIntent = pendingIntent;													// l'intent si aggancia alla notifica
		notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.tray);			// setto l'icona
		// Set primary Text (not percentage)
		notification.contentView.setTextViewText(R.id.status_text, "simulation in progress");		// Prima comparsa al lancio dell'intent
		// Set the seek bar 100 steps, start progress 10, not indeterminate
		notification.contentView.setProgressBar(R.id.status_progress, 100, 10, false);
				
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	
	}
	
	/*
	 * Legge la directory di download salvata nelle Shared Preferences; se non c'è usa quella di default ("Xvideo").
	 * Se la preference contiene un path assoluto (vecchie versioni) la reimposta a "Xvideo".
	 * Se la MobileSD è disponibile la directory viene creata su di essa, altrimenti si usa la cartella
	 * dei file della propria applicazione.
	 * Conta quanti file sono presenti nella directory e ricava il nome del file da scaricare.
	 */
	private void gestisciFolder() {
		// Si controlla che la preference non rappresenti un path sbagliato (vecchie versioni)
		folderString = settings.getString("folder","Xvideo");	
		// The stored value is later appended to the external storage root, so it must be a
		// relative name. Any value containing a mount-path word is reset to "Xvideo" and saved
		// back.
		if (folderString.toLowerCase().contains("sdcard") || folderString.toLowerCase().contains("storage")|| folderString.toLowerCase().contains("extsdcard") || folderString.toLowerCase().contains("mnt") || folderString.toLowerCase().contains("sdcard0"))
		{ 
			folderString = "Xvideo";
			// Salvo su preferences
			settings.edit().putString("folder", folderString).commit();	
			Toast.makeText(this,"Folder error: new destination folder = "+Environment.getExternalStorageDirectory().getAbsolutePath() + "/Xvideo" ,Toast.LENGTH_LONG).show();
			Log.i("OldVersionCheck", "FIXED");	
		}
		
		// prepara la stringa rendendola uniforme ai caratteri regular expression
		folderString=Utils.normalizzaStringaPerDownload(folderString);
		// controllo presenza MOBILESD
		// With external storage the folder goes under its root; otherwise the app's private files
		// directory is used.
		if (Utils.isExternalStorageAvailable())
			folderString = Environment.getExternalStorageDirectory().getAbsolutePath()+"//"+folderString;
		else
		{
			folderString=getFilesDir().getAbsolutePath();
			Toast.makeText(this,"Destination folder changed to: "+folderString,Toast.LENGTH_LONG).show();
		}
		// Check if folderString is fine for write
		Log.i("checkFolderStringWritable", "folderString - "+folderString+"/");
		File folder = new File(folderString);
		if ( !folder.exists() ) {
			Log.w("gestisciNomeFile", "Create new folder - " +folderString);
			folder.mkdir();
		}
		else {
			Log.w("gestisciNomeFile", "Folder - " +folderString+" exist");     						
		}
		// If the path still isn't a directory after mkdir, the private files directory replaces
		// it.
		if(!folder.isDirectory())  {
			folderString=getFilesDir().getAbsolutePath();
			File f = new File(folderString);
			if ( !f.exists() ) {
				Log.w("gestisciNomeFile", "Create new folder - " +folderString);
				f.mkdir();
			}
			else {
				Log.w("gestisciNomeFile", "Folder - " +folderString+" exist");     						
			}
			Toast.makeText(this,"Destination folder changed to: "+folderString,Toast.LENGTH_LONG).show();
		}
		
		nFiles = 0;			// Conta i file presenti nella cartella
		// listFiles returns null when the path is not a readable directory. Each retry tries
		// another spelling of the path, the last after collapsing the "//" joined in above.
		try {
			nFiles = new File(folderString+"/").listFiles().length;
		} catch (NullPointerException e) {
			try {
				nFiles = new File(folderString).listFiles().length;
			} catch (NullPointerException e2) {
				try {
					folderString=folderString.replace("//","/");
					nFiles = new File(folderString+"/").listFiles().length;
				} catch (NullPointerException e3) {
					nFiles = new File(folderString).listFiles().length;	
				}
			} 
		}  
		Log.i("nFiles", nFiles+"");
		// Senza link (alert "no video link" gia' mostrato) non c'e' nome da ricavare
		if (dataS == null) return;
		// Estraggo il nome del File
		try {
			nomeFile = dataS.substring(dataS.lastIndexOf("/"),dataS.length());
		}
		catch(StringIndexOutOfBoundsException e) {
			alertboxGeneric("Error!", this.getString(R.string.noVideoLink), true);		// StringIndexOutOfBoundsException
		}	
		// The extension is taken from the full link, not from the extracted name.
		fileExtension = Utils.getFileExtension(dataS);
		gestisciNomeFile();
	}


	/*
	 * Prepara il nomefile rimuovendo slash e stringhe conflittuali.
	 */
	private void gestisciNomeFile() {
		// The extension is appended only when it appears nowhere in the name, so a typed name that
		// already contains it is left as is.
		if(!nomeFile.contains(fileExtension)) {
			nomeFile+=fileExtension;
			Log.i("notContainsExt", nomeFile);
		}
		// The length check runs before the leading slash is removed, so the slash counts. A long
		// name with 7 files already in the folder and ".mp4" becomes "File_7.mp4".
		if(nomeFile.length()>40) {
			Log.w("gestisciNomeFile", "nomeFile " +nomeFile);
			nomeFile="File_"+nFiles+fileExtension;
		}	
		// pulizia nome
		nomeFile = Utils.normalizzaStringaPerDownload(nomeFile);		// Convert problematic char in regular one
		nomeFile = nomeFile.replace("/", "");                             // rimuovi additional slashes  					
	}
	

	/*
	 * Visualizza il disclaimer e conta le aperture.
	 */
	private void controllaVisita() {
		// This editor is kept in a field for the download disclaimer's reminder checkbox.
		editor = settings.edit();
		boolean disclaimerFull = settings.getBoolean("disclaimerFull", true);
		if (disclaimerFull) {
			Utils.alertboxDisclaimerFull(this, editor);
		}
		
		// Counts every creation of this activity, including ones that end on an error alert.
		int numeroAperture = settings.getInt("numApertureDownloaderBrowser", 0);
		numeroAperture++;
		Editor ed = settings.edit();
		ed.putInt("numApertureDownloaderBrowser", numeroAperture);
		ed.commit();
		
		// The counter only grows, so the rating dialog appears once, on the ninth open, and only
		// for the "GooglePlay" market.
		if (numeroAperture==9 && Utils.TARGET_MARKET.equals("GooglePlay"))	// mostra rating
		{
			rating();
		}
	}	

	/*
	 * Visualizza la pagina di rating solo quando si raggiunge una certo numero di aperture dell'applicazione.
	 * Nella versione della applicazione destinata a GooglePlay
	 */
	private void rating() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rate);
		dialog.setCancelable(false);
		
		final RatingBar rating = (RatingBar) dialog.findViewById(R.id.ratingBar);
	        Button button = (Button) dialog.findViewById(R.id.Button01);
	        Button buttonCancel = (Button) dialog.findViewById(R.id.Button02);
	        
		 button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ratings above 2 open the store page. The market URI is tried first, and the
				// web page is used when no app handles it.
				if(rating.getRating()>2)
				{
					// Go to GooglePlay scheda prodoto
					Intent i;
					if(PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")) {
					    try {
					    	i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.gardatro.fvd.yqfxpe" ));
					    	startActivity(i);
					    } catch (ActivityNotFoundException e) {
					    	i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.gardatro.fvd.yqfxpe" ));
							startActivity(i);
					    	}
					}
					else {
						try {
					    	i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.gardatro.fvd.yqfxpePro" ));
					    	startActivity(i);
					        } catch (ActivityNotFoundException activityNotFoundException) {
					        	i  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.gardatro.fvd.yqfxpePro" ));
							    startActivity(i);
					        	}    		
						}
				}
				dialog.dismiss();
		      }
		    });	
		 
		 buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						Editor ed = settings.edit();
						// Writing 11 moves the counter past 9, so the rating dialog cannot reach 9
						// again.
						ed.putInt("numApertureDownloaderBrowser", 11);
						ed.commit();
						dialog.dismiss();
			      }
			    });	
		 dialog.show();		   
	}
	
	/*
	 * Dopo il controllo sull'esistenza del file si avvia il download
	 * tramite metodi differenti a seconda della versione android.
	 * Una volta avviato il download si termina questa activity.
	 */
	private void startDownload()
	{		
		// The progress high-water mark restarts at 0 for each download so the first update passes
		// the rising check.
		progresso=0;
		startBtn.setEnabled(false);
		
		// DownloadManager exists from API level 9. If building or enqueuing the request throws,
		// the download falls back to the AsyncTask.
		if (Utils.getSdkVersion()>Build.VERSION_CODES.FROYO) {
			downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Uri downloadUri = Uri.parse(dataS);
			try {		// Differenze si avranno in base alle varie versioni
				output = folderString+"/"+nomeFile;
				Log.i("Output" , output);
				DownloadManager.Request request = new DownloadManager.Request(downloadUri);
				// The destination is a file URI built from the folder and cleaned name.
				request.setDestinationUri(Uri.parse("file://"+output));
				downloadManager.enqueue(request);
				}
			catch (Exception e) {
				e.printStackTrace();
				Log.i("getExternalPath", Environment.getExternalStorageDirectory().getAbsolutePath());
				new DownloadFileAsync().execute(dataS);	
			}
			// For this package, the activity finishes only after an interstitial is shown. When no
			// ad is loaded yet, it stays open.
			if(PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")) {		// Open page & go back to download
				if (interstitial.isLoaded()) {
					adView.setVisibility(View.GONE);
					interstitial.show();
					adView.setVisibility(View.VISIBLE);
					finish();
				}
			}
			else {
				finish();
			}
			Toast.makeText(this,"Download started", Toast.LENGTH_LONG).show();
		}
		else 
		{
			// Below API level 9 the download always runs in the AsyncTask, which keeps going after
			// finish.
			new DownloadFileAsync().execute(dataS);
			finish();
			Toast.makeText(this,"Download started", Toast.LENGTH_LONG).show();	
		}
	}	
	/**
	 * Fa comparire una Alert Box con testo e bottone modificabili. 
	 * Il boolean "finishOnClose" indica se dovra' chiudere questa activity
	 * @param title
	 * @param mymessage
	 * @param finishOnClose
	 */
	protected void alertboxGeneric(String title, String mymessage,
			final boolean finishOnClose) 
	{
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
		.setCancelable(false).setNeutralButton(getString(R.string.alertClose),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// With finishOnClose true, closing the alert also finishes this activity.
						// The dialog can't be dismissed any other way.
						if(finishOnClose) finish();
					}
				}).show();
	}
	
	/**
	 * Background asynctask.
	 * Scarica il file in background aggiornando la progress bar nella notifica.
	 *
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// In caso di download simultanei
			Random generator = new Random();
			// Ids range from 0 to 9990 in steps of 10, so simultaneous downloads usually get
			// separate notifications.
			notificationN=generator.nextInt(1000)*10;
		}

		@SuppressLint("SdCardPath")
		@Override
		/**
		 * Scarica il file indicato nella cartella di destinazione
		 * pubblicando la percentuale di avanzamento.
		 */
		protected String doInBackground(String... aurl) {
			int count;	    
			try {
				// Determina Lughezza dei file
				URL url = new URL(aurl[0]);
	        	URLConnection conexion = url.openConnection();
	        	conexion.connect();
	        
		        int lenghtOfFile = conexion.getContentLength();
		        // Convertio la lunghezza da Byte a Megabyte
		        pesoVideo =  lenghtOfFile/ 1048576;
		        Log.d("ANDRO_ASYNC", "Lenght of file: " + pesoVideo);
		        
		        // Log della memoria rimanente nella SD
				Log.d("ANDRO_ASYNC", "SD Space left: " + gigaAvailable);
				
		        //variabili per la scheda SD 
		        output = folderString+"/"+nomeFile;
		            
		        // The length above came from a first connection. The bytes are read through a
		        // second one opened here.
		        InputStream input = new BufferedInputStream(url.openStream());          
		        OutputStream outputStream = new FileOutputStream(output);	
	        
		        byte data[] = new byte[1024];
		        long total = 0;
		        while ((count = input.read(data)) != -1) {
		        	total += count;
	                // Publicizzate il progesso (vedi metodo sotto)
		            publishProgress(""+(int)((total*100)/lenghtOfFile));
		            outputStream.write(data, 0, count);				// Salva sulla memoria
		        }
	        
		        outputStream.flush();
		        outputStream.close();
		        input.close();
	        
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	return e.toString();
		    }
		    return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Only a rising percentage reaches the notification, so notify runs at most about 100
			// times per download. The negative values from an unknown length never pass this test.
			if (Integer.parseInt(progress[0])>progresso) {
				Log.d("ANDRO_ASYNC",progress[0]);
				progresso=Integer.parseInt(progress[0]);
				// Update noticiation text and percentage 
				notification.contentView.setTextViewText(R.id.status_text , getText(R.string.downloading)+" "+nomeFile+" - "+ pesoVideo + " Mb - "+progress[0]+" %");
				// Change the value of progressBar
				notification.contentView.setProgressBar(R.id.status_progress, 100, progresso, false);
				notificationManager.notify(notificationN, notification);
			}
		}
		
		@Override
		protected void onPostExecute(String error) {
			// Esecuzione dopo la fine del download
			try {
		    	// cancelAll removes every notification this app posted, not only the one for this
		    	// task.
		    	notificationManager.cancelAll(); // Cancel all the notification;
		    	// A failed download returns its error and is reported as a problem.
		    	CharSequence text = error == null ? getText(R.string.downloadOk)+" "+output : getText(R.string.downloadProblem);
		    	Toast.makeText(VideoDownloaderBrowserActivity.this, text, Toast.LENGTH_SHORT).show();
		    }
		    catch(Exception e) {
		    	Toast.makeText(VideoDownloaderBrowserActivity.this, getText(R.string.downloadProblem), Toast.LENGTH_SHORT).show();
		    }
		}
	}
}
