/*
 * Gives B4A read-only access to one leg of a route, returning the library leg's duration, length,
 * start node index and end node index fields unchanged on each call.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Wraps the leg of a Road.
 */
@BA.ShortName("OSMDroid_RoadLeg")
public class RoadLeg extends AbsObjectWrapper<org.osmdroid.bonuspack.routing.RoadLeg> {

    public RoadLeg() {
        
    }

    public RoadLeg(org.osmdroid.bonuspack.routing.RoadLeg pRoadLeg) {
        // Used by Road.GetRoadLegs to wrap each leg.
        setObject(pRoadLeg);
    }

    public double GetDuration() {
        return getObject().mDuration;
    }

    public int GetEndNodeIndex() {
        return getObject().mEndNodeIndex;
    }

    public double GetLength() {
        return getObject().mLength;
    }

    public int GetStartNodeIndex() {
        return getObject().mStartNodeIndex;
    }

}
