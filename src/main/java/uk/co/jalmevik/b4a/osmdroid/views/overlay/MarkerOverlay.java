/*
 * Wraps a marker overlay for B4A and turns taps on its markers into B4A events. Initialize or
 * Initialize2 must run first; both go through innerInitialize, which prepares the lowercased Click
 * and LongClick event names, builds a gesture listener only when a matching sub exists, and
 * creates the inner overlay with an empty list and, optionally, a default marker image. Later
 * methods add, remove, count and bound the markers on that inner overlay.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import android.graphics.drawable.BitmapDrawable;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

import uk.co.jalmevik.b4a.osmdroid.util.BoundingBox;

@BA.ShortName("OSMDroid_MarkerOverlay")
public class MarkerOverlay extends OverlayAbsObjectWrapper<uk.co.jalmevik.osmdroid.views.overlay.MarkerOverlay> {

	public boolean AddItem(uk.co.jalmevik.osmdroid.views.overlay.Marker marker) {
		return this.getObject().addItem(marker);
	}
	
	public void AddItem2(int position, uk.co.jalmevik.osmdroid.views.overlay.Marker marker) {
		this.getObject().addItem(position, marker);		
	}

	/**
	 * Copies the B4A list into a typed Java list one element at a time; each element must be an
	 * inner marker object or the cast throws ClassCastException, and an empty list leads to an
	 * addItems call with an empty list.
	 */
	public void AddItems(List items) {
		java.util.List<uk.co.jalmevik.osmdroid.views.overlay.Marker> newItems = new ArrayList<uk.co.jalmevik.osmdroid.views.overlay.Marker>();
		int count = items.getSize();
		for (int i = 0 ; i < count ; i++) {
			uk.co.jalmevik.osmdroid.views.overlay.Marker item = (uk.co.jalmevik.osmdroid.views.overlay.Marker) items.Get(i);
			newItems.add(item);
		}
		this.getObject().addItems(newItems);
	}

	public BoundingBox GetBoundingBox() {
		return new BoundingBox(this.getObject().getBoundingBox());
	}

	public void Initialize(BA ba, String eventName, MapView mapView) {
		innerInitialize(ba, eventName, mapView, null);
	}
	
	public void Initialize2(BA ba, String eventName, MapView mapView, BitmapDrawable defaultMarker) {
		innerInitialize(ba, eventName, mapView, defaultMarker);
	}
	
	private void innerInitialize(final BA ba, final String eventName, final MapView mapView, BitmapDrawable defaultMarker) {
		final String clickEventName = (eventName + "_Click").toLowerCase(BA.cul);
		final boolean raiseClickEvent = ba.subExists(clickEventName);
		final String longClickEventName = (eventName + "_LongClick").toLowerCase(BA.cul);
		final boolean raiseLongClickEvent = ba.subExists(longClickEventName);
		// The overlay starts empty; markers are added later through AddItem, AddItem2 or AddItems.
		ArrayList<uk.co.jalmevik.osmdroid.views.overlay.Marker> items = new ArrayList<uk.co.jalmevik.osmdroid.views.overlay.Marker>();
		ItemizedIconOverlay.OnItemGestureListener<uk.co.jalmevik.osmdroid.views.overlay.Marker> eventListener = null;
		// With neither sub present the listener stays null and is passed as null to the inner
		// overlay.
		if (raiseClickEvent || raiseLongClickEvent) {
			eventListener = new ItemizedIconOverlay.OnItemGestureListener<uk.co.jalmevik.osmdroid.views.overlay.Marker>() {
				@Override
				public boolean onItemLongPress(int index, uk.co.jalmevik.osmdroid.views.overlay.Marker item) {
					boolean result = false;
					if (raiseLongClickEvent) {
						if (item instanceof uk.co.jalmevik.osmdroid.views.overlay.Marker) {
							// The event receives the pressed item wrapped in this package's
							// Marker.
							Marker marker = new Marker(item);
							Object returnValue = ba.raiseEvent(this, longClickEventName, marker);
							// A Boolean returned by the B4A sub becomes the gesture result; any
							// other return value counts as false.
							if (returnValue instanceof Boolean) {
								result = ((Boolean) returnValue).booleanValue();
							}
						}
					}
					return result;
				}
				@Override
				public boolean onItemSingleTapUp(int index, uk.co.jalmevik.osmdroid.views.overlay.Marker item) {
					boolean result = false;
					if (raiseClickEvent) {
						if (item instanceof uk.co.jalmevik.osmdroid.views.overlay.Marker) {
							Marker marker = new Marker(item);
							Object returnValue = ba.raiseEvent(this, clickEventName, marker);
							if (returnValue instanceof Boolean) {
								result = ((Boolean) returnValue).booleanValue();
							}
						}
					}
					return result;
				}
				
			};
		}
		// A null default marker picks the constructor without an image, which is the path
		// Initialize takes.
		if (defaultMarker == null) {
			setObject(new uk.co.jalmevik.osmdroid.views.overlay.MarkerOverlay(items, eventListener, mapView.getResourceProxy()));			
		} else {
			setObject(new uk.co.jalmevik.osmdroid.views.overlay.MarkerOverlay(items, defaultMarker, eventListener, mapView.getResourceProxy()));			
		}
	}

	public void RemoveAllItems() {
		this.getObject().removeAllItems(true);
	}

	/**
	 * Takes the inner marker object itself, not its Marker wrapper.
	 */
	public void RemoveItem(uk.co.jalmevik.osmdroid.views.overlay.Marker marker) {
		this.getObject().removeItem(marker);
	}

	public int Size() {
		return this.getObject().size();
	}
}
