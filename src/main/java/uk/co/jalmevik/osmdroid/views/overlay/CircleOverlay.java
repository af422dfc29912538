/*
 * Draws outlined circles on an osmdroid map and gives the geographic box around them. Circles are
 * added with a center, a radius and its unit, a stroke width and a colour, and are kept in
 * insertion order. For each circle, draw converts the center to screen pixels through the map's
 * projection. A METERS radius is turned into pixels by the ground resolution at the circle's
 * latitude and the current zoom. getBoundingBox uses the same METERS radii, converted to degrees
 * instead of pixels.
 */
package uk.co.jalmevik.osmdroid.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import uk.co.jalmevik.b4a.osmdroid.views.overlay.CircleOverlay.CircleOverlayItem;

/**
 * Draws circles on the map: a METERS radius at its ground size for the map's zoom and the
 * circle's latitude, a PIXELS radius as given.
 */
public class CircleOverlay extends Overlay {
	public enum RadiusUnitsType {
		METERS, PIXELS
	}

	/**
	 * One degree of latitude is about 111 km; a degree of longitude is this much times the cosine
	 * of the latitude.
	 */
	private static final double METERS_PER_DEGREE = 111320.0;

	private final ArrayList<CircleOverlayItem> mItems = new ArrayList<CircleOverlayItem>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused for every circle in each draw, so a frame creates no new Point objects.
	 */
	private final Point mPoint = new Point();

	public CircleOverlay(Context context) {
		super(context);
	}

	public CircleOverlayItem addCircleOverlayItem(GeoPoint center, float radius, RadiusUnitsType radiusUnitsType,
			float strokeWidth, int strokeColor) {
		CircleOverlayItem item = new CircleOverlayItem(center, radius, radiusUnitsType, strokeWidth, strokeColor);
		mItems.add(item);
		return item;
	}

	public CircleOverlayItem addCircleOverlayItem(double latitude, double longitude, float radius,
			RadiusUnitsType radiusUnitsType, float strokeWidth, int strokeColor) {
		return addCircleOverlayItem(new GeoPoint(latitude, longitude), radius, radiusUnitsType, strokeWidth, strokeColor);
	}

	public boolean removeCircleOverlayItem(CircleOverlayItem item) {
		return mItems.remove(item);
	}

	public void clearCircleOverlayItems() {
		mItems.clear();
	}

	/**
	 * Covers every circle; a PIXELS circle has no ground size, so its center alone counts.
	 */
	public BoundingBoxE6 getBoundingBox() {
		// The edges start inverted so that the first circle sets all four. With no circles the box
		// stays inverted, with north at -90 and south at 90.
		double north = -90, south = 90, east = -180, west = 180;
		for (CircleOverlayItem item : mItems) {
			GeoPoint center = item.getCenter();
			double dLat = 0, dLon = 0;
			if (item.getRadiusUnitsType() == RadiusUnitsType.METERS) {
				// A 1113.2 m circle at latitude 60 gives dLat 0.01, and dLon 0.02 because cos 60
				// is 0.5.
				dLat = item.getRadius() / METERS_PER_DEGREE;
				dLon = dLat / Math.cos(Math.toRadians(center.getLatitude()));
			}
			north = Math.max(north, center.getLatitude() + dLat);
			south = Math.min(south, center.getLatitude() - dLat);
			east = Math.max(east, center.getLongitude() + dLon);
			west = Math.min(west, center.getLongitude() - dLon);
		}
		// BoundingBoxE6 takes its edges in the order north, east, south, west.
		return new BoundingBoxE6(north, east, south, west);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Nothing is drawn in the shadow pass, so each circle is drawn once per frame.
		if (shadow) {
			return;
		}
		for (CircleOverlayItem item : mItems) {
			GeoPoint center = item.getCenter();
			float radius = item.getRadius();
			if (item.getRadiusUnitsType() == RadiusUnitsType.METERS) {
				// GroundResolution gives meters per pixel, so a 100 m radius where a pixel spans 2
				// m is drawn 50 pixels wide. The circle's size on screen therefore follows the
				// zoom, while a PIXELS radius stays the same at every zoom.
				radius = (float) (radius / TileSystem.GroundResolution(center.getLatitude(), mapView.getZoomLevel()));
			}
			mapView.getProjection().toPixels(center, mPoint);
			mPaint.setColor(item.getStrokeColor());
			mPaint.setStrokeWidth(item.getStrokeWidth());
			// The stroke style is taken from each item, so the shared Paint carries no settings
			// over from one circle to the next.
			mPaint.setStyle(item.getStrokeStyle());
			canvas.drawCircle(mPoint.x, mPoint.y, radius, mPaint);
		}
	}
}
