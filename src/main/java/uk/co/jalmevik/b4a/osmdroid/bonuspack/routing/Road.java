/*
 * Exposes a computed route from the osmdroid bonus pack to B4A by reading the library road's
 * public fields. On each call it copies the road's leg, node and point lists into fresh arrays of
 * wrapper objects. The legs, the nodes and the low and high detail point lists are read
 * independently, so their arrays need not share a length. Instance getters need a wrapped road,
 * normally supplied by the constructor that GetRoad in RoadManagerWrapper uses.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

import uk.co.jalmevik.b4a.osmdroid.util.BoundingBox;
import uk.co.jalmevik.b4a.osmdroid.util.GeoPoint;

/**
 * Wraps the properties of a route (or "road").
 */
@BA.ShortName("OSMDroid_Road")
public class Road extends AbsObjectWrapper<org.osmdroid.bonuspack.routing.Road> {

    /**
     * Static, so it formats any length and duration without a wrapped road by delegating to the
     * library's static helper.
     */
    public static String GetLengthDurationText2(double pLengthInMeters, double pDurationInSeconds) {
        return org.osmdroid.bonuspack.routing.Road.getLengthDurationText(pLengthInMeters, pDurationInSeconds);
    }

    /**
     * Initializes a new Road object
     */
    public Road() {
        
    }

    /**
     * Initializes a new Road object
     * @param pRoad 
     */
    public Road(org.osmdroid.bonuspack.routing.Road pRoad) {
        setObject(pRoad);
    }

    //Bounding Box:
    public BoundingBox GetBoundingBox() {
        // Builds a new BoundingBox wrapper around the road's box on every call.
        return new BoundingBox(getObject().mBoundingBox);
    }

    //total duration
    public double GetDuration() {
        return getObject().mDuration;
    }

    //total length
    public double GetLength() {
        return getObject().mLength;
    }

    public String GetLengthDurationText(int pUnitSystem) {
        return getObject().getLengthDurationText(pUnitSystem);
    }

    public RoadLeg[] GetRoadLegs() {
        // Reads the mLegs list held by the library road, and an empty list gives an empty array.
        ArrayList<org.osmdroid.bonuspack.routing.RoadLeg> lLegs = getObject().mLegs;
        int lLegsCount = lLegs.size();
        RoadLeg[] lReturn = new RoadLeg[lLegsCount];
        for (int lIndex = 0; lIndex < lLegsCount; lIndex++) {
            lReturn[lIndex] = new RoadLeg(lLegs.get(lIndex));
        }
        return lReturn;
    }

    public RoadNode[] GetRoadNodes() {
        ArrayList<org.osmdroid.bonuspack.routing.RoadNode> lNodes = getObject().mNodes;
        int lNodesCount = lNodes.size();
        RoadNode[] lReturn = new RoadNode[lNodesCount];
        for (int lIndex = 0; lIndex < lNodesCount; lIndex++) {
            lReturn[lIndex] = new RoadNode(lNodes.get(lIndex));
        }
        return lReturn;
    }

    //Road array
    public GeoPoint[] GetRouteLow() {
        // Goes through getRouteLow() here, while GetRouteHigh reads the mRouteHigh field directly.
        ArrayList<org.osmdroid.util.GeoPoint> lRoutePoints = getObject().getRouteLow();
        int lRoutePointsCount = lRoutePoints.size();
        GeoPoint[] lReturn = new GeoPoint[lRoutePointsCount];
        for (int lIndex = 0; lIndex < lRoutePointsCount; lIndex++) {
            lReturn[lIndex] = new GeoPoint(lRoutePoints.get(lIndex));
        }
        return lReturn;
    }

    //Detailed road array
    public GeoPoint[] GetRouteHigh() {
        ArrayList<org.osmdroid.util.GeoPoint> lRoutePoints = getObject().mRouteHigh;
        int lRoutePointsCount = lRoutePoints.size();
        GeoPoint[] lReturn = new GeoPoint[lRoutePointsCount];
        for (int lIndex = 0; lIndex < lRoutePointsCount; lIndex++) {
            lReturn[lIndex] = new GeoPoint(lRoutePoints.get(lIndex));
        }
        return lReturn;
    }

    public int GetStatus() {
        // Returns the raw status int, which can be compared with the STATUS_ constants below.
        return getObject().mStatus;
    }

    public void SetRouteLow(ArrayList<org.osmdroid.util.GeoPoint> pRoute) {
        // The list is handed to the library as passed, with no conversion from B4A types.
        getObject().setRouteLow(pRoute);
    }

    public static final int STATUS_STATUS_INVALID = 0;

    public static final int STATUS_STATUS_OK = 1;

    public static final int STATUS_STATUS_DEFAULT = 2;

}
