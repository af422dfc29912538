/*
 * Exposes a balloon view to B4A: Initialize reaches innerInitialize, which creates the inner view
 * once, and the other methods forward to it, with GetFocusedMarker wrapping the returned marker in
 * this package's Marker.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

@BA.ShortName("OSMDroid_BalloonView")
@BA.ActivityObject
public class BalloonView extends ViewWrapper<uk.co.jalmevik.osmdroid.views.overlay.BalloonView> {

	public Marker GetFocusedMarker() {
		return new Marker(this.getObject().getFocusedMarker());
	}

	public boolean getVisible() {
		return this.getObject().isVisible();
	}

	@Override
	public void Initialize(BA ba, String EventName) {
		super.Initialize(ba, EventName);
	}

	@BA.Hide
	@Override
	public void innerInitialize(BA ba, String EventName, boolean keepOldObject) {
		// Build the inner view only when none is being kept, then pass true so the superclass
		// keeps the object just set.
		if (!keepOldObject) {
			setObject(new uk.co.jalmevik.osmdroid.views.overlay.BalloonView(ba, EventName));
			keepOldObject = true;
		}
		super.innerInitialize(ba, EventName, keepOldObject);
	}

	public void Hide() {
		this.getObject().hide();
	}

	public void Show(uk.co.jalmevik.osmdroid.views.overlay.Marker FocusedMarker) {
		this.getObject().show(FocusedMarker);
	}

}
