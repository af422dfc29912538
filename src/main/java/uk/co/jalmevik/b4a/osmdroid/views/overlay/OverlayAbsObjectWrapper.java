package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import org.osmdroid.views.overlay.Overlay;

/**
 * Base of the wrappers whose object is an osmdroid overlay, added to a map with
 * mapView.getOverlays().add(wrapper.getObject()).
 */
@BA.Hide
public class OverlayAbsObjectWrapper<T extends Overlay> extends AbsObjectWrapper<T> {
}
