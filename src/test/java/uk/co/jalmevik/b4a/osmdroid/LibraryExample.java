/*
 * Builds a map inside a Robolectric activity and drives the library the way a B4A program would,
 * printing what each wrapper reports instead of asserting it. The instance itself is the event
 * target handed to BA, so wrapper events come back into its public subs. These are pins_click,
 * route and ctl_nextclick. The route sub stores the road that the run method waits for. Each step
 * adds an overlay to the same MapView or reads one back, and the last step runs the routing
 * managers and lists KML folder items.
 */
package uk.co.jalmevik.b4a.osmdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.Point;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.jalmevik.b4a.osmdroid.bonuspack.kml.KmlFeature;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.kml.KmlFolder;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.overlays.Polyline;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.OSRMRoadManager;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.Road;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.RoadManagerWrapper;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.RoadNode;
import uk.co.jalmevik.b4a.osmdroid.util.BoundingBox;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.BalloonView;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.CircleOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.CompassOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.DirectedLocationOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.ItemizedOverlayControlView;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.Marker;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.MarkerOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.MinimapOverlay;

/**
 * The part of a B4A program that uses the library, run under Robolectric, its Android host here.
 * Its public methods are the program's subs. Run with: mvn test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * Stays null until the route sub receives a road; the wait loop in run spins on this field.
     */
    private Road road = null;

    /**
     * Handles the event of the marker overlay initialized with "Pins". A tap that lands on a
     * marker prints that marker's title.
     */
    public void pins_click(Marker marker) {
        System.out.println("Clicked marker: " + marker.GetTitle());
    }

    /**
     * Handles the road manager initialized with "Route". The tag is ignored here, and storing the
     * road is what ends the wait in run.
     */
    public void route(Road road, Object tag) {
        this.road = road;
    }

    /**
     * Handles the control view initialized with "Ctl". Only the next button has a sub in this
     * class, so clicks on the other buttons print nothing.
     */
    public void ctl_nextclick() {
        System.out.println("Control view: next");
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so it can hold a content
        // view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow ConnectivityManager now reports no active network to any code that asks.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MapView mapView = new MapView(activity, 256);
        activity.setContentView(mapView);
        mapView.getController().setZoom(6);
        mapView.getController().setCenter(new GeoPoint(46.0, 4.0));
        // Runs every task queued on the paused main looper, so work posted by setContentView,
        // setZoom and setCenter is done before any overlay is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Binds the library's events to this instance; its public methods act as the program's
        // subs.
        BA ba = new BA(activity, this);

        Polyline line = new Polyline();
        line.Initialize(mapView);
        line.AddPoint2(48.8566, 2.3522);
        line.AddPoint2(45.7640, 4.8357);
        line.AddPoint2(43.7102, 7.2620);
        mapView.getOverlays().add(line.getObject());
        // GetPoints gives library GeoPoint wrappers; getObject unwraps each one to the osmdroid
        // point it holds.
        for (uk.co.jalmevik.b4a.osmdroid.util.GeoPoint point : line.GetPoints()) System.out.println("Polyline point: " + point.getObject());

        MarkerOverlay markers = new MarkerOverlay();
        markers.Initialize(ba, "Pins", mapView);
        Marker paris = new Marker();
        // Initialize2 takes an id, title, snippet and coordinates; Initialize on the next marker
        // has no snippet.
        paris.Initialize2("1", "Paris", "capital", 48.8566, 2.3522);
        Marker lyon = new Marker();
        lyon.Initialize("2", "Lyon", 45.7640, 4.8357);
        markers.AddItem(paris.getObject());
        markers.AddItem(lyon.getObject());
        mapView.getOverlays().add(markers.getObject());
        // The box spans both markers, so its north edge is Paris's latitude and its south edge is
        // Lyon's.
        BoundingBox box = markers.GetBoundingBox();
        System.out.println("Markers: " + markers.Size() + ", bounding box " + box.getObject());
        // the map is on the screen before it is tapped
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Projects Lyon into screen pixels on the map just drawn; before a draw the projection may
        // not match what is on screen.
        Point pixel = mapView.getProjection().toPixels(lyon.getObject().getPoint(), null);
        // The tap sits 10 pixels above Lyon's projected point. LibraryTest uses the same offset
        // and expects such a tap to reach the marker's click sub.
        markers.getObject().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pixel.x, pixel.y - 10, 0), mapView);

        BalloonView balloon = new BalloonView();
        balloon.Initialize(ba, "Balloon");
        balloon.Show(paris.getObject());
        System.out.println("Balloon shows " + balloon.GetFocusedMarker().GetTitle() + ": " + balloon.getVisible());

        CircleOverlay circles = new CircleOverlay();
        circles.Initialize(ba);
        // The radius is 20000 in meter units, so the circle keeps a ground size of 20 km at any
        // zoom.
        circles.AddCircleOverlayItem(new GeoPoint(45.7640, 4.8357), 20000, circles.RADIUS_UNITS_TYPE_METERS, 3, Color.GREEN);
        mapView.getOverlays().add(circles.getObject());
        System.out.println("Circle of 20 km covers " + circles.GetBoundingBox().getObject());

        CompassOverlay compass = new CompassOverlay();
        compass.Initialize(ba, mapView);
        DirectedLocationOverlay location = new DirectedLocationOverlay();
        location.Initialize(ba);
        location.SetLocation(new GeoPoint(45.7640, 4.8357));
        MinimapOverlay minimap = new MinimapOverlay();
        minimap.Initialize(ba, mapView);
        minimap.SetZoomDifference(3);
        mapView.getOverlays().add(compass.getObject());
        mapView.getOverlays().add(location.getObject());
        mapView.getOverlays().add(minimap.getObject());
        System.out.println("Location overlay at " + location.GetLocation().getObject() + ", minimap zoom difference " + minimap.GetZoomDifference());

        ItemizedOverlayControlView control = new ItemizedOverlayControlView();
        control.Initialize(ba, "Ctl");
        // Clicks the control view's last child button; it prints only if that button raises
        // ctl_nextclick.
        control.getObject().getChildAt(control.getObject().getChildCount() - 1).performClick();

        OSRMRoadManager roads = new OSRMRoadManager();
        roads.Initialize("Route");
        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
        waypoints.add(new GeoPoint(48.8566, 2.3522));
        waypoints.add(new GeoPoint(45.7640, 4.8357));
        waypoints.add(new GeoPoint(43.7102, 7.2620));
        // GetRoad returns before the road exists. The loop below idles the main looper until route
        // has stored a road, and it has no time limit.
        roads.GetRoad(ba, waypoints, "trip");
        while (road == null) shadowOf(Looper.getMainLooper()).idle();
        // GetLengthDurationText(0) matches GetLengthDurationText2 on the same length and duration.
        // For example, 3600 m and 3900 s give "3.6 km, 1 h 5 min".
        System.out.println("Route: " + Math.round(road.GetLength()) + " m, " + Math.round(road.GetDuration()) + " s ("
                + road.GetLengthDurationText(0) + "), " + road.GetRoadLegs().length + " legs");
        for (RoadNode node : road.GetRoadNodes()) System.out.println("Route node: " + node.GetInstructions() + " at " + node.GetLocation().getObject());
        mapView.getOverlays().add(RoadManagerWrapper.BuildRoadOverlay(ba, road.getObject()).getObject());

        // Wraps a bare osmdroid KmlFolder. Add stores osmdroid features, and GetItems hands them
        // back as library KmlFeature wrappers in a B4A List.
        KmlFolder folder = new KmlFolder(new org.osmdroid.bonuspack.kml.KmlFolder());
        for (String name : new String[] {"Home", "Work"}) {
            org.osmdroid.bonuspack.kml.KmlFeature feature = new org.osmdroid.bonuspack.kml.KmlFeature();
            feature.mName = name;
            folder.Add(feature);
        }
        List items = folder.GetItems();
        for (int i = 0; i < items.getSize(); i++) System.out.println("Folder item: " + ((KmlFeature<?>) items.Get(i)).GetName());
    }
}
