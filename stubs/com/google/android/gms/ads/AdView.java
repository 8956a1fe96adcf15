// Stand-in for the ad service's banner view: it serves no ad, so it never calls onAdLoaded
// and a banner that waits for an ad stays hidden. Only the members that the editor calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The listener is not kept: no ad is ever served, so there is nothing to tell it. */
	public void setAdListener(AdListener listener) {
	}

	/**
	 * Empty, unlike the real AdView, which fetches an ad and reports to its listener.
	 */
	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
