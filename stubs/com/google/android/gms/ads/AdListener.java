/*
 * Stand-in for the ad service's listener: the stand-in ads never load, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
