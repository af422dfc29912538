/*
 * Replacement for osmdroid's bonus pack (not served by the registry): a road made of legs and
 * nodes. Lengths are in metres, durations in seconds.
 */
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class Road {
	public static final int STATUS_INVALID = 0;
	public static final int STATUS_OK = 1;
	public static final int STATUS_DEFAULT = 2;

	public static final int UNIT_IMPERIAL = 1;

	private static final double METERS_PER_MILE = 1609.344;

	public int mStatus = STATUS_INVALID;
	public double mLength;
	public double mDuration;
	public ArrayList<RoadLeg> mLegs = new ArrayList<RoadLeg>();
	public ArrayList<RoadNode> mNodes = new ArrayList<RoadNode>();
	public ArrayList<GeoPoint> mRouteHigh = new ArrayList<GeoPoint>();
	public BoundingBoxE6 mBoundingBox;
	private ArrayList<GeoPoint> mRouteLow;

	/** The route as set, or the detailed one while none is set. */
	public ArrayList<GeoPoint> getRouteLow() {
		return mRouteLow != null ? mRouteLow : mRouteHigh;
	}

	public void setRouteLow(ArrayList<GeoPoint> route) {
		mRouteLow = route;
	}

	/** For example 12300 m and 3720 s give "12.3 km, 1 h 2 min". */
	public static String getLengthDurationText(double meters, double seconds) {
		return String.format(Locale.US, "%.1f km, ", meters / 1000) + durationText(seconds);
	}

	public String getLengthDurationText(int unitSystem) {
		if (unitSystem == UNIT_IMPERIAL) {
			return String.format(Locale.US, "%.1f mi, ", mLength / METERS_PER_MILE) + durationText(mDuration);
		}
		return getLengthDurationText(mLength, mDuration);
	}

	private static String durationText(double seconds) {
		long minutes = Math.round(seconds / 60);
		return minutes >= 60 ? (minutes / 60) + " h " + (minutes % 60) + " min" : minutes + " min";
	}
}
