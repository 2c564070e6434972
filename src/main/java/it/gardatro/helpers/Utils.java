/*
 * Groups stateless static helpers used across the app: reading a stream into text, checking the
 * SDK level, storage state and installed packages, trimming strings, and deriving a file's
 * extension and a cleaned file name from a link. Two dialogs take an Activity and act on it when a
 * button is pressed: alertboxHelp may end the process, and alertboxDisclaimerFull either stores
 * the acceptance or finishes the activity. addSpaceBars appends a usage bar and text to the
 * caller's browserLayout.
 */
package it.gardatro.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.gardatro.fvd.yqfxpe.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class is used to contain some helper method
 *
 */
public class Utils {

	/** The market this build is published on: the rating, settings and side menu check it */
	public static final String TARGET_MARKET = "GooglePlay";

	/**
	 * This method is used to convert an InputStream to String
	 * @param is the input stream to convert
	 * @return the input stream converted to String
	 */
	public static StringBuilder inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) { 
				// readLine drops line terminators, so lines are joined with no separator; "a\nb"
				// comes back as "ab".
				total.append(line); 
			}
		} catch (IOException e) {
			// On a read error the text read so far is returned, and the caller gets no exception.
			e.printStackTrace();
		}

		// Return full string
		return total;
	}

	/**
	 * This method is used to get the current SDK version
	 * @return the current SDK version as INT
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * This method is used to know if the external storage is mounted
	 * @return true when the external storage can be read and written
	 */
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * This method is used to know if a package is installed
	 * @param packageName the package to look for
	 * @param context a context to reach the package manager
	 * @return true when the package manager knows the package
	 */
	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			// Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * This method is used to remove the leading white space of a string
	 */
	public static String ltrim(String s) {
		// The pattern is anchored at the start, so "  a b " becomes "a b " with inner and trailing
		// spaces kept.
		return s.replaceAll("^\\s+", "");
	}

	/**
	 * This method is used to remove the trailing white space of a string
	 */
	public static String rtrim(String s) {
		return s.replaceAll("\\s+$", "");
	}

	/**
	 * This method is used to get the extension of the file a link points to
	 * @param link the link of the file
	 * @return the extension with its dot (".mp4"), or "" when the file has none
	 */
	public static String getFileExtension(String link) {
		// The last path segment excludes any query or fragment, so a link ending in clip.mp4?x=1
		// gives clip.mp4; a link with no path at all gives null and therefore "".
		String name = Uri.parse(link).getLastPathSegment();
		if (name == null || name.lastIndexOf('.') < 0)
			return "";
		// The last dot wins: "clip.tar.gz" gives ".gz", and a name ending in a dot gives ".".
		return name.substring(name.lastIndexOf('.'));
	}

	/**
	 * This method is used to replace the characters that don't belong in a file or folder name
	 * @param s the name to clean
	 * @return the name with each such character replaced by "_"
	 */
	public static String normalizzaStringaPerDownload(String s) {
		// Letters and digits of any script, dot, underscore, slash and hyphen are kept and
		// anything else becomes "_", so "my clip?" turns into "my_clip_" while a slash still
		// separates folders.
		return s.replaceAll("[^\\p{L}\\p{N}._/-]", "_");
	}

	/**
	 * This method is used to show the help dialog
	 * @param activity the activity that shows the dialog
	 * @param title the dialog title
	 * @param mymessage the help text
	 * @param exit true to end the process when the dialog is closed
	 */
	public static void alertboxHelp(final Activity activity, String title, String mymessage, final boolean exit) {
		// Not cancelable, so Back cannot dismiss it; either button closes it, and the neutral one
		// first asks Android to view the help video link.
		new AlertDialog.Builder(activity)
				.setMessage(mymessage)
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(false)
				.setNeutralButton(activity.getString(R.string.helpVideo),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www.youtube.com/watch?v=hyPh_NyjznA"));
								activity.startActivity(i);
							}
						})

				.setNegativeButton(activity.getString(R.string.alertClose),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (exit) {
									// The process is killed only when exit is true. The help menu
									// passes false, so closing only dismisses the dialog.
									System.exit(0);
								}

							}
						}).show();
	}

	/**
	 * This method is used to show the app's disclaimer until it is accepted
	 * @param activity the activity that is finished when the disclaimer is declined
	 * @param editor the editor that keeps the acceptance
	 */
	public static void alertboxDisclaimerFull(final Activity activity, final SharedPreferences.Editor editor) {
		// Only the positive button stores the acceptance; declining finishes the activity but
		// writes nothing, so the dialog comes back on the next opening.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.disclaimerTitle)
				.setMessage(R.string.disclaimerFull)
				.setCancelable(false)
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						editor.putBoolean("disclaimerFull", false);
						editor.commit();
					}
				})
				.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.finish();
					}
				}).show();
	}

	/**
	 * This method is used to show the room left for downloads in the activity's browserLayout
	 * @param activity the activity whose layout gets the space bar
	 */
	public static void addSpaceBars(Activity activity) {
		// Falls back to the app's internal files directory when external storage is not mounted.
		File storage = isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : activity.getFilesDir();
		// Kept at least 1, so a total of zero reported by the file system cannot cause a division
		// by zero below.
		long total = Math.max(storage.getTotalSpace(), 1);
		long free = storage.getUsableSpace();

		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		// Multiplying before dividing keeps integer precision: with total 64 and free 16, 100 * 48
		// / 64 = 75, whereas dividing 48 by 64 first would give 0.
		bar.setProgress((int) (100 * (total - free) / total));
		TextView text = new TextView(activity);
		// 1073741824 is 2^30, so the free space goes to the freeSpace string in gibibytes;
		// 5368709120 free bytes gives 5.0.
		text.setText(activity.getString(R.string.freeSpace, free / 1073741824.0));

		// The caller's layout must contain a LinearLayout with this id, and each call appends one
		// more bar and text to it.
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.browserLayout);
		layout.addView(bar);
		layout.addView(text);
	}
}
