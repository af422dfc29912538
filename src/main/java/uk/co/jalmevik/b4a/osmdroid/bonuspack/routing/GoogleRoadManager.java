package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.BA;

/**
 * Easy calls to Google Directions API.
 */
@BA.Author("Sam Sample")
@BA.Version(0.01f)
@BA.ShortName("OSMDroid_GoogleRoadManager")
public class GoogleRoadManager extends RoadManagerWrapper<org.osmdroid.bonuspack.routing.GoogleRoadManager> {

	/**
	 * Initializes a new GoogleRoadManager object
	 * @param pEventName
	 */
	public void Initialize(String pEventName) {
		// The event name is stored on the wrapped object, so it must be set after setObject.
		// GetRoad raises its result under this name.
		setObject(new org.osmdroid.bonuspack.routing.GoogleRoadManager());
		getObject().setEventName(pEventName);
	}

}
