package it.gardatro.helpers;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class is used to contain some helper method
 *
 */
public class Help {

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
}
