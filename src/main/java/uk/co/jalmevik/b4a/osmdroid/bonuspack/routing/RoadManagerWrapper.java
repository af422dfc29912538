package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.util.GeoPoint;

import uk.co.jalmevik.b4a.osmdroid.bonuspack.overlays.Polyline;

/**
 * Wraps a RoadManager, which requests routes from directions services.
 */
@BA.Hide
public class RoadManagerWrapper<T extends RoadManager> extends AbsObjectWrapper<T> {

	/**
	 * @see RoadManager#buildRoadOverlay
	 * @param pBA
	 * @param pRoad
	 * @return
	 */
	public static Polyline BuildRoadOverlay(BA pBA, org.osmdroid.bonuspack.routing.Road pRoad) {
		// pBA.context supplies the Android Context the overlay needs. The result is wrapped in the
		// B4A Polyline.
		return new Polyline(RoadManager.buildRoadOverlay(pRoad, pBA.context));
	}

	/**
	 * @see RoadManager#buildRoadOverlay
	 * @param pBA
	 * @param pRoad
	 * @param pColor
	 * @param pWidth
	 * @return
	 */
	public static Polyline BuildRoadOverlay2(BA pBA, org.osmdroid.bonuspack.routing.Road pRoad, int pColor, float pWidth) {
		return new Polyline(RoadManager.buildRoadOverlay(pRoad, pColor, pWidth, pBA.context));
	}
	
	/**
	 * @see RoadManager#addRequestOption
	 * @param pOption
	 */
	public void AddRequestOption(String pOption) {
		getObject().addRequestOption(pOption);
	}
	
	/**
	 * returns a road, using a raised event so your UI does not block
	 * @param pBA
	 * @param pWaypoints
	 * @param pTag
	 */
	public void GetRoad(BA pBA, 
						final ArrayList<GeoPoint> pWaypoints, 
                        final Object pTag) {
		final BA lBA = pBA;
		// The request runs on a background thread so the caller is not blocked. pWaypoints is read
		// there later, so changing it after this call may change the request.
		BA.submitRunnable(new Runnable() {
				@Override
				public void run() {
					// Raises the event named by getEventName, passing the Road and then pTag. The
					// tag lets the caller match each result to its request.
					lBA.raiseEventFromDifferentThread(RoadManagerWrapper.this, null, RoadManager.getTaskId(), getObject().getEventName(), true, new Object[] {
							new Road(getObject().getRoad(pWaypoints)),
							pTag});
				}
			}, null, RoadManager.getTaskId());
	}

}
