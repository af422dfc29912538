/*
 * Exposes osmdroid's item control view to B4A and turns its four button callbacks into B4A events.
 * When the view is first created, innerInitialize builds event names from the prefix, checks which
 * matching subs exist, and installs one listener only if at least one of them does. Each callback
 * then raises its event only when its own sub was found. The remaining methods forward button
 * visibility and enabled state to the view.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

@BA.ShortName("OSMDroid_ItemizedOverlayControlView")
@BA.ActivityObject
public class ItemizedOverlayControlView extends ViewWrapper<org.osmdroid.views.overlay.ItemizedOverlayControlView> {

	@Override
	public void Initialize(BA ba, String EventName) {
		super.Initialize(ba, EventName);
	}
	
	@Override
	public void innerInitialize(final BA ba, final String EventName, boolean keepOldObject) {
		if (!keepOldObject) {
			setObject(new org.osmdroid.views.overlay.ItemizedOverlayControlView(ba.context, null));
			// Names are lowercased with BA.cul before the subExists check; for the prefix "ctl"
			// this one becomes "ctl_centerclick".
			final String onCenterEventName = (EventName + "_CenterClick").toLowerCase(BA.cul);
			final boolean raiseOnCenter = ba.subExists(onCenterEventName);
			final String onNavToEventName = (EventName + "_NavToClick").toLowerCase(BA.cul);
			final boolean raiseOnNavTo = ba.subExists(onNavToEventName);
			final String onNextEventName = (EventName + "_NextClick").toLowerCase(BA.cul);
			final boolean raiseOnNext = ba.subExists(onNextEventName);
			final String onPreviousEventName = (EventName + "_PreviousClick").toLowerCase(BA.cul);
			final boolean raiseOnPrevious = ba.subExists(onPreviousEventName);
			// If none of the four subs exists, no listener is set and button presses raise
			// nothing.
			if (raiseOnCenter || raiseOnNavTo || raiseOnNext || raiseOnPrevious) {
				this.getObject().setItemizedOverlayControlViewListener(new org.osmdroid.views.overlay.ItemizedOverlayControlView.ItemizedOverlayControlViewListener() {
					@Override
					public void onCenter() {
						if (raiseOnCenter) {
							ba.raiseEvent(ItemizedOverlayControlView.this, onCenterEventName);
						}
					}
					@Override
					public void onNavTo() {
						if (raiseOnNavTo) {
							ba.raiseEvent(ItemizedOverlayControlView.this, onNavToEventName);
						}
					}
					@Override
					public void onNext() {
						if (raiseOnNext) {
							ba.raiseEvent(ItemizedOverlayControlView.this, onNextEventName);
						}
					}
					@Override
					public void onPrevious() {
						if (raiseOnPrevious) {
							ba.raiseEvent(ItemizedOverlayControlView.this, onPreviousEventName);
						}			
					}
				});
			}
			// Set to true so the superclass keeps the object created above.
			keepOldObject = true;
		}
		super.innerInitialize(ba, EventName, keepOldObject);
	}

	public void SetNavToVisible(boolean visible) {
		// true shows the button, and false uses GONE, which also removes it from layout.
		int myVisibility = View.VISIBLE;
		if (!visible) {
			myVisibility = View.GONE;
		}
		this.getObject().setNavToVisible(myVisibility);
	}

	public void SetNextEnabled(boolean enabled) {
		this.getObject().setNextEnabled(enabled);		
	}

	public void SetPreviousEnabled(boolean enabled) {
		this.getObject().setPreviousEnabled(enabled);
	}
}
