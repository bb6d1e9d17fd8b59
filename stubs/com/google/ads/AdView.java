/* Stand-in for the AdMob SDK's banner view: ad services are not rebuilt here, so it is a plain text
 * view that the layout can inflate, and loadAd only shows that an ad was asked for. */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("AdMob ad requested");
	}
}
