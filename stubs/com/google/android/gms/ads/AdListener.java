// Stand-in for the ad service's listener: the editor overrides onAdLoaded, which the stand-in
// AdView never calls since it serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
