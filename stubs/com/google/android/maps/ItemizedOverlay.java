// Stand-in for the Google Maps add-on's com.google.android.maps.ItemizedOverlay (not served by any
// registry): keeps the subclass's items (populate, createItem, size, getItem), draws each item's
// marker at its point and calls onTap for the item under a tap.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private float mDownX;
	private float mDownY;
	private boolean mMoved;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the drawable's bottom centre is its anchor, and returns it. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes in the items that createItem gives for 0 to size() - 1. */
	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here, unlike the Maps add-on, which also draws each
		// marker's shadow.
		if (shadow)
			return;
		Point p = new Point();
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	/** A touch that ends where it began is a tap: the topmost item under it gets onTap. */
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop)
					mMoved = true;
				break;
			case MotionEvent.ACTION_UP:
				if (!mMoved) {
					int index = hitTest(mapView, (int) event.getX(), (int) event.getY());
					if (index >= 0)
						return onTap(index);
				}
				break;
		}
		return false;
	}

	private int hitTest(MapView mapView, int x, int y) {
		Point p = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(mItems.get(i).getPoint(), p);
			if (markerOf(mItems.get(i)).getBounds().contains(x - p.x, y - p.y))
				return i;
		}
		return -1;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}
}
