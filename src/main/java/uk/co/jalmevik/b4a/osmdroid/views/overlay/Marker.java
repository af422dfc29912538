/*
 * Wraps a marker for B4A: one of the Initialize variants or the wrapping constructor sets the
 * inner marker, and every other method forwards to it. The variants differ only in whether a
 * snippet is given and whether the position arrives as a latitude and longitude pair or as an
 * osmdroid GeoPoint. GetPoint returns the position wrapped in this library's GeoPoint.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import org.osmdroid.views.overlay.OverlayItem;

import uk.co.jalmevik.b4a.osmdroid.util.GeoPoint;

@BA.ShortName("OSMDroid_Marker")
public class Marker extends AbsObjectWrapper<uk.co.jalmevik.osmdroid.views.overlay.Marker> {

	/**
	 * Leaves no inner object, so an Initialize method must run before any getter or setter.
	 */
	public Marker() {
	}
	
	/**
	 * Lets BalloonView and MarkerOverlay hand an existing inner marker to B4A code.
	 */
	public Marker(uk.co.jalmevik.osmdroid.views.overlay.Marker marker) {
		setObject(marker);
	}
	
	public Drawable GetDrawable() {
		return this.getObject().getDrawable();
	}

	public int GetHeight() {
		return this.getObject().getHeight();
	}

	public GeoPoint GetPoint() {
		return new GeoPoint(this.getObject().getPoint());
	}
	
	public String GetSnippet() {
		return this.getObject().getSnippet();
	}

	public Object getTag() {
		return this.getObject().getTag();
	}

	public String GetTitle() {
		return this.getObject().getTitle();
	}
	
	public String GetUid() {
		return this.getObject().getUid();
	}
	
	public int GetWidth() {
		return this.getObject().getWidth();
	}
	
	/**
	 * uid and title go to the inner marker as given; no check for duplicate uids happens here.
	 */
	public void Initialize(String uid, String title, double lat, double lon) {
		setObject(new uk.co.jalmevik.osmdroid.views.overlay.Marker(uid , title, new org.osmdroid.util.GeoPoint(lat, lon)));
	}
	
	public void Initialize2(String uid, String title, String snippet, double lat, double lon) {
		setObject(new uk.co.jalmevik.osmdroid.views.overlay.Marker(uid , title, snippet, new org.osmdroid.util.GeoPoint(lat, lon)));
	}
	
	public void Initialize3(String uid, String title, org.osmdroid.util.GeoPoint point) {
		setObject(new uk.co.jalmevik.osmdroid.views.overlay.Marker(uid , title, point));
	}
	
	public void Initialize4(String uid, String title, String snippet, org.osmdroid.util.GeoPoint point) {
		setObject(new uk.co.jalmevik.osmdroid.views.overlay.Marker(uid , title, snippet, point));
	}
	
	public void SetMarkerHotspot(OverlayItem.HotspotPlace hotspot) {
		this.getObject().setMarkerHotspot(hotspot);		
	}
	
	public void SetMarkerIcon(BitmapDrawable marker) {
		this.getObject().setMarker(marker);
	}
	
	public void setTag(Object tag) {
		this.getObject().setTag(tag);
	}
}
