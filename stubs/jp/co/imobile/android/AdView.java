/* Stand-in for the i-mobile SDK's banner view: ad services are not rebuilt here, so there is no ad
 * network and every request fails. Setting the listener makes the request; its failure reaches the
 * listener later, on the main thread. */
package jp.co.imobile.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRequestListener(final AdViewRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailed(new AdRequestResult(), AdView.this);
			}
		});
	}
}
