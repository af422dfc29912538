package uk.co.jalmevik.osmdroid.views.overlay;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * An overlay item that also carries a tag of the program's choice.
 */
public class Marker extends OverlayItem {
	private Object mTag;

	public Marker(String uid, String title, GeoPoint point) {
		super(uid, title, null, point);
	}

	public Marker(String uid, String title, String snippet, GeoPoint point) {
		super(uid, title, snippet, point);
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
}
