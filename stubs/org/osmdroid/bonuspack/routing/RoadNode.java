/*
 * Replacement for osmdroid's bonus pack (not served by the registry): a node of a road with its
 * instruction and the length (metres) and duration (seconds) to the next node.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

public class RoadNode {
	public static final int MANEUVER_DEPART = 1;
	public static final int MANEUVER_WAYPOINT = 2;
	public static final int MANEUVER_ARRIVE = 3;

	public GeoPoint mLocation;
	public String mInstructions;
	public double mLength;
	public double mDuration;
	public int mManeuverType;
}
