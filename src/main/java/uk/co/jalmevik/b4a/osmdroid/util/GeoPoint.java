/*
 * Wraps an osmdroid GeoPoint, set at construction, for the B4A runtime under the name
 * OSMDroid_GeoPoint.
 */
package uk.co.jalmevik.b4a.osmdroid.util;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Wraps an osmdroid GeoPoint.
 */
@BA.ShortName("OSMDroid_GeoPoint")
public class GeoPoint extends AbsObjectWrapper<org.osmdroid.util.GeoPoint> {

	public GeoPoint(org.osmdroid.util.GeoPoint geoPoint) {
		setObject(geoPoint);
	}
}
