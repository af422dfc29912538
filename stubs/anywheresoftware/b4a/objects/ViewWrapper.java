/*
 * Stand-in for the B4A host's ViewWrapper: a B4A type that holds one Android view.
 */
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {

	public void Initialize(BA ba, String EventName) {
		innerInitialize(ba, EventName.toLowerCase(BA.cul), false);
	}

	/**
	 * Makes a plain view unless the caller keeps the object that it has set.
	 */
	@SuppressWarnings("unchecked")
	public void innerInitialize(BA ba, String EventName, boolean keepOldObject) {
		if (!keepOldObject) {
			setObject((T) new View(ba.context));
		}
	}
}
