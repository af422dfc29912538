/*
 * Wraps osmdroid's CompassOverlay for B4A: Initialize builds it for a given MapView from the
 * activity context, and the remaining methods forward enable, disable, state, orientation and
 * compass position calls to it unchanged.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import anywheresoftware.b4a.BA;

import org.osmdroid.views.MapView;

@BA.ShortName("OSMDroid_CompassOverlay")
public class CompassOverlay extends OverlayAbsObjectWrapper<org.osmdroid.views.overlay.compass.CompassOverlay> {

	public void DisableCompass() {
		this.getObject().disableCompass();
	}

	public void EnableCompass() {
		this.getObject().enableCompass();
	}

	/**
	 * Returns the value the inner overlay currently holds.
	 */
	public float getOrientation() {
		return this.getObject().getOrientation();
	}
	
	public void Initialize(BA ba, MapView mapView) {
		setObject(new org.osmdroid.views.overlay.compass.CompassOverlay(ba.context, mapView));
	}

	public boolean IsCompassEnabled() {
		return this.getObject().isCompassEnabled();
	}

	/**
	 * x and y are passed straight through; no range is checked here.
	 */
	public void SetCompassCenter(float x, float y) {
		this.getObject().setCompassCenter(x, y);
	}

}
