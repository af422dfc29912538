/*
 * An osmdroid ItemizedIconOverlay of Marker items, built with or without a default marker
 * drawable, that can also give the box around its markers. getBoundingBox reads each marker's
 * point from the overlay's own item list, mItemList, which is the list the overlay draws. It then
 * lets BoundingBoxE6.fromGeoPoints build the box around those points.
 */
package uk.co.jalmevik.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

/**
 * An itemized overlay of markers that can tell the box around them.
 */
public class MarkerOverlay extends ItemizedIconOverlay<Marker> {

	public MarkerOverlay(List<Marker> items, OnItemGestureListener<Marker> listener, ResourceProxy resourceProxy) {
		super(items, listener, resourceProxy);
	}

	public MarkerOverlay(List<Marker> items, Drawable defaultMarker, OnItemGestureListener<Marker> listener,
			ResourceProxy resourceProxy) {
		super(items, defaultMarker, listener, resourceProxy);
	}

	public BoundingBoxE6 getBoundingBox() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (Marker marker : mItemList) {
			points.add(marker.getPoint());
		}
		return BoundingBoxE6.fromGeoPoints(points);
	}
}
