// Stand-in for the Google Maps add-on's com.google.android.maps.MapView (not served by any
// registry). It draws no tiles and fetches nothing: a plain solid background with the overlays
// drawn on top, a centre and a zoom that the MapController moves, panning by drag, and child
// views (such as balloons) placed at their GeoPoint.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int BACKGROUND_COLOR = 0xFFE4E2DA;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = MIN_ZOOM;
	/** A span asked for before the view had a size, applied once it has one. */
	private int[] mPendingSpan;
	private float mLastX;
	private float mLastY;

	/** A child placed on the map: its bottom centre sits on the point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public static final int MODE_MAP = 0;

		public int mode = MODE_MAP;
		public GeoPoint point;

		/** BOTTOM_CENTER is the one alignment there is. */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			// The alignment is ignored here, unlike the Maps add-on, which places the child by it.
			this.point = point;
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(BACKGROUND_COLOR);
	}

	public MapController getController() {
		return mController;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	void setCenter(GeoPoint point) {
		mCenter = point;
		moved();
	}

	void setZoom(int zoom) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		moved();
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			mPendingSpan = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		int zoom = MAX_ZOOM;
		// 256 << zoom pixels span the 360 degrees of longitude, and latitude takes the same scale.
		while (zoom > MIN_ZOOM && (latSpanE6 / scaleAt(zoom) > getHeight() || lonSpanE6 / scaleAt(zoom) > getWidth()))
			zoom--;
		setZoom(zoom);
	}

	double microdegreesPerPixel() {
		return scaleAt(mZoom);
	}

	private static double scaleAt(int zoom) {
		return 360E6 / (256.0 * (1 << zoom));
	}

	private void moved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingSpan != null && w > 0 && h > 0) {
			int[] span = mPendingSpan;
			mPendingSpan = null;
			zoomToSpan(span[0], span[1]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				mProjection.toPixels(((LayoutParams) child.getLayoutParams()).point, p);
				child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays)
			overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	/** The overlays, top first, may take the event; otherwise a drag pans the map. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this))
				return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			double scale = microdegreesPerPixel();
			setCenter(new GeoPoint(mCenter.getLatitudeE6() + (int) Math.round((event.getY() - mLastY) * scale),
					mCenter.getLongitudeE6() - (int) Math.round((event.getX() - mLastX) * scale)));
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
