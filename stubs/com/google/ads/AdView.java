/*
 * Stand-in for the ad service's banner view, which no registry serves: a grey placeholder banner of
 * the requested size. It fetches and shows no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
	
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		// Ignores adSize.width and fills the parent, unlike the library's fixed-width banner.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (adSize.height * density)));
		setBackgroundColor(0xFFDDDDDD);
		setTextColor(0xFF333333);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
	
	public void loadAd(AdRequest adRequest) {
	}
}
