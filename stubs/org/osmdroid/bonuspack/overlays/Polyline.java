/*
 * Replacement for osmdroid's bonus pack (not served by the registry): a line through points on
 * the map, drawn by osmdroid's PathOverlay, which also keeps its points as GeoPoints.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class Polyline extends PathOverlay {
	// Set by clearPath, which PathOverlay's constructor calls first.
	private ArrayList<GeoPoint> mGeoPoints;
	private boolean mGeodesic;

	public Polyline(ResourceProxy resourceProxy) {
		super(Color.BLACK, resourceProxy);
	}

	@Override
	public void clearPath() {
		super.clearPath();
		mGeoPoints = new ArrayList<GeoPoint>();
	}

	/** Every point of the path, also those of a great circle, comes through here. */
	@Override
	public void addPoint(int latitudeE6, int longitudeE6) {
		super.addPoint(latitudeE6, longitudeE6);
		mGeoPoints.add(new GeoPoint(latitudeE6, longitudeE6));
	}

	/** A vertex per 100 km of the great circle, and at least its two ends. */
	@Override
	public void addGreatCircle(GeoPoint startPoint, GeoPoint endPoint) {
		addGreatCircle(startPoint, endPoint, Math.max(1, startPoint.distanceTo(endPoint) / 100000));
	}

	public List<GeoPoint> getPoints() {
		return mGeoPoints;
	}

	/**
	 * Replaces the path; a geodesic line follows the great circle between consecutive points,
	 * each of which starts at the point where the last one ended.
	 */
	public void setPoints(List<GeoPoint> points) {
		clearPath();
		for (int i = 0; i < points.size(); i++) {
			if (mGeodesic && i > 0) {
				addGreatCircle(points.get(i - 1), points.get(i));
			} else if (!mGeodesic || points.size() == 1) {
				addPoint(points.get(i));
			}
		}
	}

	public int getColor() {
		return getPaint().getColor();
	}

	public float getWidth() {
		return getPaint().getStrokeWidth();
	}

	public void setWidth(float width) {
		getPaint().setStrokeWidth(width);
	}

	public boolean isGeodesic() {
		return mGeodesic;
	}

	public void setGeodesic(boolean geodesic) {
		mGeodesic = geodesic;
	}

	public boolean isVisible() {
		return isEnabled();
	}

	public void setVisible(boolean visible) {
		setEnabled(visible);
	}
}
