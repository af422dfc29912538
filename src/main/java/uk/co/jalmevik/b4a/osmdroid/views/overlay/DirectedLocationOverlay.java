/*
 * Wraps osmdroid's DirectedLocationOverlay for B4A: Initialize creates it from the activity
 * context, and the setters forward location, bearing and accuracy to it. GetLocation wraps the
 * point it holds in this library's GeoPoint, while SetLocation takes osmdroid's GeoPoint directly.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import anywheresoftware.b4a.BA;

import uk.co.jalmevik.b4a.osmdroid.util.GeoPoint;

@BA.ShortName("OSMDroid_DirectedLocationOverlay")
public class DirectedLocationOverlay extends OverlayAbsObjectWrapper<org.osmdroid.views.overlay.DirectedLocationOverlay> {

	public GeoPoint GetLocation() {
		return new GeoPoint(this.getObject().getLocation());
	}

	public void Initialize(BA ba) {
		setObject(new org.osmdroid.views.overlay.DirectedLocationOverlay(ba.context));
	}

	public void SetAccuracy(int meters) {
		this.getObject().setAccuracy(meters);
	}

	public void SetBearing(float degrees) {
		this.getObject().setBearing(degrees);
	}

	public void SetLocation(org.osmdroid.util.GeoPoint Location) {
		this.getObject().setLocation(Location);
	}

	public void SetShowAccuracy(boolean showAccuracy) {
		this.getObject().setShowAccuracy(showAccuracy);
	}

}
