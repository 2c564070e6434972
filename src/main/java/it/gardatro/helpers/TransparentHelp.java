package it.gardatro.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import it.gardatro.fvd.yqfxpe.R;

/**
 * This class is used to contain code for Transparent Help activity
 *
 */
public class TransparentHelp extends Activity{
	
	/**
	 * This method is executed when the TransparentHelp Activity is created
	 * to set its layout.
	 */
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		
		// Create Activity view
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_help);
	}
	
	/**
	 * This method is executed when the OK button is pushed
	 * @param view : button view
	 */
	public void close(View view){
		// Handled as a Back press, which by default finishes this help screen and returns to the
		// screen beneath.
		onBackPressed();
	}

}
