/*
 * Wraps osmdroid's MinimapOverlay for B4A: Initialize creates it from the activity context and the
 * given MapView's tile request complete handler, and the other methods read or set its size,
 * padding, zoom difference and tile source on that object.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import anywheresoftware.b4a.BA;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.views.MapView;

@BA.ShortName("OSMDroid_MinimapOverlay")
public class MinimapOverlay extends OverlayAbsObjectWrapper<org.osmdroid.views.overlay.MinimapOverlay> {

	public int GetHeight() {
		return this.getObject().getHeight();
	}

	public int GetPadding() {
		return this.getObject().getPadding();
	}

	public int GetWidth() {
		return this.getObject().getWidth();
	}

	public int GetZoomDifference() {
		return this.getObject().getZoomDifference();
	}

	public void Initialize(BA ba, MapView mapView) {
		setObject(new org.osmdroid.views.overlay.MinimapOverlay(ba.context, mapView.getTileRequestCompleteHandler()));		
	}

	/**
	 * Each setter forwards its value unchanged; no range is checked here.
	 */
	public void SetHeight(int pixel) {
		this.getObject().setHeight(pixel);
	}

	public void SetPadding(int pixel) {
		this.getObject().setPadding(pixel);
	}

	public void SetTileSource(ITileSource tileSource) {
		this.getObject().setTileSource(tileSource);
	}

	public void SetWidth(int pixel) {
		this.getObject().setWidth(pixel);
	}

	public void SetZoomDifference(int zoomDifference) {
		this.getObject().setZoomDifference(zoomDifference);
	}
}
