/*
 * Gives B4A read-only access to one node of a route, returning the library node's public fields as
 * they are. The one exception is the location, which is wrapped in a new GeoPoint on each call.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import uk.co.jalmevik.b4a.osmdroid.util.GeoPoint;

/**
 * Wraps the properties of a node on a route.
 */
@BA.ShortName("OSMDroid_RoadNode")
public class RoadNode extends AbsObjectWrapper<org.osmdroid.bonuspack.routing.RoadNode> {

    public RoadNode() {
        
    }

    public RoadNode(org.osmdroid.bonuspack.routing.RoadNode pRoadNode) {
        // Used by Road.GetRoadNodes to wrap each node of the route.
        setObject(pRoadNode);
    }

    public double GetDuration() {
        return getObject().mDuration;
    }

    //instructions (such as "turn right on highway X") 
    public String GetInstructions() {
        return getObject().mInstructions;
    }

    public double GetLength() {
        return getObject().mLength;
    }

    public GeoPoint GetLocation() {
        return new GeoPoint(getObject().mLocation);
    }

    public int GetManeuverType() {
        return getObject().mManeuverType;
    }

}
