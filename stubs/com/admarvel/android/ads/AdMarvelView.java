// Stand-in for the AdMarvel SDK's com.admarvel.android.ads.AdMarvelView (not served by any
// registry): an ad service is not rebuilt. The view shows nothing, and every ad request is
// answered through the listener like a network that has no ad to give.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Map;

public class AdMarvelView extends View {
	private static final String TAG = "AdMarvelView";
	private static final int ERROR_NO_AD = 204;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdMarvelViewListener mListener;

	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView adMarvelView, String url);

		void onClose();

		void onExpand();

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason reason);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onRequestAd(AdMarvelView adMarvelView);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void initialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams) {
		Log.d(TAG, "initialize " + activity.getClass().getSimpleName());
	}

	public static void uninitialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams) {
		Log.d(TAG, "uninitialize " + activity.getClass().getSimpleName());
	}

	public static void pause(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams, AdMarvelView view) {
	}

	public static void resume(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams, AdMarvelView view) {
	}

	/** With no ad to show it takes no height, like the SDK's empty ad view. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void setListener(AdMarvelViewListener listener) {
		mListener = listener;
	}

	/** Reports the request, then, from the main thread, that no ad was found. */
	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId, Activity activity) {
		Log.d(TAG, "ad request for site " + siteId + " " + targetParams + ": no ad");
		if (mListener != null)
			mListener.onRequestAd(this);
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onFailedToReceiveAd(AdMarvelView.this, ERROR_NO_AD, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
			}
		});
	}

	/** Drops the listener, so an answer still on its way is not delivered. */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
