/*
 * Stand-in for the ad service's banner: the ad service is not rebuilt here. The banner is an empty
 * view that asks for nothing and never has an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Empty here, while the library's destroy releases the banner's ad.
	 */
	public void destroy() {
	}
}
