/*
 * Wraps an osmdroid bonus-pack Polyline so B4A code can build and style a map line. Points go in
 * through B4A Lists or single coordinates and are converted to the library's point types. They
 * come back out as arrays of this library's GeoPoint wrappers. Every method except the
 * constructors and Initialize forwards to the wrapped polyline, so Initialize or the wrapping
 * constructor must run first.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.overlays;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import uk.co.jalmevik.b4a.osmdroid.Helper;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.OverlayAbsObjectWrapper;

/**
 * Easy polylines on the OpenStreetMap B4A MapView
 */
@BA.ShortName("OSMDroid_Polyline")
public class Polyline extends OverlayAbsObjectWrapper<org.osmdroid.bonuspack.overlays.Polyline> {

    public Polyline() {
        
    }

    /**
     * Adopts an existing library polyline, such as one built by
     * RoadManagerWrapper.BuildRoadOverlay, without calling Initialize.
     */
    public Polyline(org.osmdroid.bonuspack.overlays.Polyline pPolyline) {
        setObject(pPolyline);
    }

    public void AddGreatCircle(GeoPoint pGeoPoint1, GeoPoint pGeoPoint2) {
        getObject().addGreatCircle(pGeoPoint1, pGeoPoint2);
    }

    public void AddGreatCircle2(GeoPoint pGeoPoint1, GeoPoint pGeoPoint2, int pLongitudeVertexCount) {
        getObject().addGreatCircle(pGeoPoint1, pGeoPoint2, pLongitudeVertexCount);
    }

    public void AddPoint(IGeoPoint pGeoPoint) {
        getObject().addPoint(pGeoPoint);
    }

    public void AddPoint2(double pLatitude, double pLongitude) {
        // Each degree value goes through Helper.degreesToMicrodegrees before it reaches the
        // library's addPoint overload.
        getObject().addPoint(Helper.degreesToMicrodegrees(pLatitude), Helper.degreesToMicrodegrees(pLongitude));
    }

    public void AddPoints(List pGeoPoints) {
        java.util.List<IGeoPoint> lPoints = new ArrayList<IGeoPoint>();
        int lPointsCount = pGeoPoints.getSize();
        for (int lIndex = 0; lIndex < lPointsCount; lIndex++) {
            // Each item is cast in turn, and a non-IGeoPoint item throws ClassCastException inside
            // this loop before addPoints runs, so nothing from the list is added.
            lPoints.add((IGeoPoint)pGeoPoints.Get(lIndex));
        }
        getObject().addPoints(lPoints);
    }

    public void ClearPath() {
        getObject().clearPath();
    }

    public int GetColor() {
        return getObject().getColor();
    }

    public int GetNumberOfPoints() {
        return getObject().getNumberOfPoints();
    }

    public uk.co.jalmevik.b4a.osmdroid.util.GeoPoint[] GetPoints() {
        java.util.List<GeoPoint> lPoints = getObject().getPoints();
        int lPointsCount = lPoints.size();
        // The array is sized to the current point count, so an empty path yields an empty array,
        // and each entry is a fresh wrapper built on every call.
        uk.co.jalmevik.b4a.osmdroid.util.GeoPoint[] lReturn = new uk.co.jalmevik.b4a.osmdroid.util.GeoPoint[lPointsCount];
        for (int lIndex = 0; lIndex < lPointsCount; lIndex++) {
            lReturn[lIndex] = new uk.co.jalmevik.b4a.osmdroid.util.GeoPoint(lPoints.get(lIndex));
        }
        return lReturn;
    }

    public float GetWidth() {
        return getObject().getWidth();
    }

    /**
     * Initializes a new Polyline object
     * @param pMapView 
     */
    public void Initialize(MapView pMapView) {
        // Calling this again replaces the wrapped polyline with a new empty one built from the map
        // view's resource proxy.
        setObject(new org.osmdroid.bonuspack.overlays.Polyline(pMapView.getResourceProxy()));
    }

    public boolean IsGeodesic() {
        return getObject().isGeodesic();
    }

    public boolean IsVisible() {
        return getObject().isVisible();
    }

    public void SetAlpha(int pA) {
        getObject().setAlpha(pA);
    }

    public void SetColor(int pColor) {
        getObject().setColor(pColor);
    }

    public void SetGeodesic(boolean pIsGeodesic) {
        getObject().setGeodesic(pIsGeodesic);
    }

    public void SetPoints(List pGeoPoints) {
        java.util.List<GeoPoint> lPoints = new ArrayList<GeoPoint>();
        int lPointsCount = pGeoPoints.getSize();
        for (int lIndex = 0; lIndex < lPointsCount; lIndex++) {
            // Unlike AddPoints, items must be org.osmdroid.util.GeoPoint, and any other IGeoPoint
            // type fails this cast before setPoints is reached.
            lPoints.add((GeoPoint)pGeoPoints.Get(lIndex));
        }
        getObject().setPoints(lPoints);
    }

    public void SetStrokeWidth(float pWidth) {
        // Sets the width on the polyline's Paint directly rather than through setWidth.
        getObject().getPaint().setStrokeWidth(pWidth);
    }

    public void SetVisible(boolean pVisible) {
        getObject().setVisible(pVisible);
    }

    public void SetWidth(float pWidth) {
        getObject().setWidth(pWidth);
    }

}
