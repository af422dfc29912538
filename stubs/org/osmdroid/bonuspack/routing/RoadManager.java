/*
 * Replacement for osmdroid's bonus pack (not served by the registry). The directions servers that
 * the managers stand for can't be reached here, so getRoad computes the road itself: straight
 * great-circle legs between consecutive waypoints, travelled at SPEED. Nothing here opens a
 * network connection.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public abstract class RoadManager {
	/** Travel speed of a computed road, in metres per second (50 km/h). */
	public static final double SPEED = 50 / 3.6;

	private static final int TASK_ID = 1;

	protected final ArrayList<String> mOptions = new ArrayList<String>();
	private String mEventName;

	public void addRequestOption(String option) {
		mOptions.add(option);
	}

	public String getEventName() {
		return mEventName;
	}

	public void setEventName(String eventName) {
		mEventName = eventName;
	}

	public static int getTaskId() {
		return TASK_ID;
	}

	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		Road road = new Road();
		if (waypoints.size() < 2) {
			return road;
		}
		road.mStatus = Road.STATUS_OK;
		road.mRouteHigh = new ArrayList<GeoPoint>(waypoints);
		road.mBoundingBox = BoundingBoxE6.fromGeoPoints(waypoints);
		for (int i = 0; i < waypoints.size(); i++) {
			RoadNode node = new RoadNode();
			node.mLocation = waypoints.get(i);
			if (i == 0) {
				node.mManeuverType = RoadNode.MANEUVER_DEPART;
				node.mInstructions = "Depart";
			} else if (i == waypoints.size() - 1) {
				node.mManeuverType = RoadNode.MANEUVER_ARRIVE;
				node.mInstructions = "Arrive";
			} else {
				node.mManeuverType = RoadNode.MANEUVER_WAYPOINT;
				node.mInstructions = "Waypoint " + i;
			}
			if (i > 0) {
				RoadLeg leg = new RoadLeg();
				leg.mStartNodeIndex = i - 1;
				leg.mEndNodeIndex = i;
				leg.mLength = waypoints.get(i - 1).distanceTo(waypoints.get(i));
				leg.mDuration = leg.mLength / SPEED;
				road.mLegs.add(leg);
				// a node's length and duration are those of the way to the next node
				RoadNode previous = road.mNodes.get(i - 1);
				previous.mLength = leg.mLength;
				previous.mDuration = leg.mDuration;
				road.mLength += leg.mLength;
				road.mDuration += leg.mDuration;
			}
			road.mNodes.add(node);
		}
		return road;
	}

	public static Polyline buildRoadOverlay(Road road, Context context) {
		return buildRoadOverlay(road, 0x800000FF, 5.0f, context);
	}

	public static Polyline buildRoadOverlay(Road road, int color, float width, Context context) {
		Polyline polyline = new Polyline(new DefaultResourceProxyImpl(context));
		polyline.setColor(color);
		polyline.setWidth(width);
		polyline.setGeodesic(true);
		polyline.setPoints(road.mRouteHigh);
		return polyline;
	}
}
