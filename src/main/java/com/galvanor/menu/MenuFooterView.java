/*
 * Shows a menu's attribution image and disclaimer below the list. setAttribution must run on an
 * already inflated layout, since it finds its child views by id. The image stays hidden until the
 * download finishes. The request callback then posts the decoding to a Handler, so the image view
 * is updated on the thread that called setAttribution, and a failed download leaves the image
 * hidden.
 */
package com.galvanor.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanor.connection.WPRequest;
import com.galvanor.search.lib.R;

public class MenuFooterView extends RelativeLayout {
	private ImageView mAttributionImage;
	private TextView mDisclaimerText;
	private Handler mHandler;

	public MenuFooterView(Context context) {
		super(context);
	}

	public MenuFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAttribution(String attributionUrl, String disclaimer) {
		mAttributionImage = (ImageView)findViewById(R.id.menu_footer_attribution_image);
		mDisclaimerText = (TextView)findViewById(R.id.menu_footer_disclaimer);
		
		// A Handler created with no arguments binds to the current thread's Looper, so the posted
		// Runnable runs back on the caller's thread.
		mHandler = new Handler();
		
		// The image is hidden first so nothing shows when there is no URL or the download fails.
		mAttributionImage.setVisibility(View.GONE);
		if (attributionUrl != null) {
			final WPRequest request = new WPRequest(new WPRequest.WPRequestListener() {

				public void requestFailed(WPRequest request, Exception e) {

				}

				public void requestDone(final WPRequest request) {
					mHandler.post(new Runnable() {
						public void run() {
							// Only bytesRead bytes of the result are decoded; if they are not a
							// valid image the bitmap is null and the view shows nothing.
							Bitmap bm = BitmapFactory.decodeByteArray(request.getResultBytes(), 0, request.bytesRead());
							mAttributionImage.setImageBitmap(bm);
							mAttributionImage.setVisibility(View.VISIBLE);
						}
					});
				}

			}, attributionUrl);
			request.process();
		}
		
		// Hidden rather than left blank when there is no disclaimer, so it takes no space.
		if (disclaimer != null) {
			mDisclaimerText.setText(disclaimer);
			mDisclaimerText.setVisibility(View.VISIBLE);
		} else {
			mDisclaimerText.setVisibility(View.GONE);
		}
	}

}
