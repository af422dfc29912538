/*
 * Replacement for osmdroid's bonus pack (not served by the registry): the part of a road between
 * two nodes, in metres and seconds.
 */
package org.osmdroid.bonuspack.routing;

public class RoadLeg {
	public double mLength;
	public double mDuration;
	public int mStartNodeIndex;
	public int mEndNodeIndex;
}
