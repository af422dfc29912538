/*
 * Tests the library's B4A wrappers against a real MapView in a Robolectric activity, with native
 * graphics so drawn pixels can be counted. setUp builds an activity and a map centered on Lyon at
 * zoom 6, then binds a BA to the test instance. The instance's public subs receive marker,
 * control-view and routing events; they record these in the events list or in the road and roadTag
 * fields for the tests to assert on. Drawing checks go through render, and pixels counts exact
 * color matches in the result. getRoad turns the asynchronous road request into a call that blocks
 * with a timeout.
 */
package uk.co.jalmevik.b4a.osmdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import uk.co.jalmevik.b4a.osmdroid.bonuspack.kml.KmlDocument;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.kml.KmlFeature;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.kml.KmlFolder;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.overlays.Polyline;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.GoogleRoadManager;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.MapQuestRoadManager;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.OSRMRoadManager;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.Road;
import uk.co.jalmevik.b4a.osmdroid.bonuspack.routing.RoadManagerWrapper;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.BalloonView;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.CircleOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.CompassOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.DirectedLocationOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.ItemizedOverlayControlView;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.Marker;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.MarkerOverlay;
import uk.co.jalmevik.b4a.osmdroid.views.overlay.MinimapOverlay;

/**
 * Plays the B4A program: its public methods are the subs that receive the library's events.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    /**
     * Fixed coordinates shared by all tests; coordinate comparisons are mostly made in
     * microdegrees (E6), some with a tolerance of 1.
     */
    private static final GeoPoint PARIS = new GeoPoint(48.8566, 2.3522);
    private static final GeoPoint LYON = new GeoPoint(45.7640, 4.8357);
    private static final GeoPoint NICE = new GeoPoint(43.7102, 7.2620);
    private static final GeoPoint HAMBURG = new GeoPoint(53.5511, 9.9937);
    private static final GeoPoint KOELN = new GeoPoint(50.9375, 6.9603);
    private static final GeoPoint BONN = new GeoPoint(50.7374, 7.0982);
    private static final GeoPoint DUESSELDORF = new GeoPoint(51.2277, 6.7735);
    private static final GeoPoint DORTMUND = new GeoPoint(51.5136, 7.4653);

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty log; the subs
     * append to it in the order events arrive.
     */
    private final ArrayList<String> events = new ArrayList<String>();
    /**
     * Written only by route; getRoad clears road before each request, so a road from an earlier
     * call is never taken as the answer.
     */
    private Road road;
    private Object roadTag;
    private MapView mapView;
    private BA ba;

    /**
     * Called for a confirmed single tap on a marker of the overlay initialized with "Pins"; the
     * long-press sub below records longclick instead.
     */
    public void pins_click(Marker marker) {
        events.add("click " + marker.GetTitle());
    }

    public void pins_longclick(Marker marker) {
        events.add("longclick " + marker.GetTitle());
    }

    /**
     * Keeps the tag as well so getRoad can check that the tag passed to GetRoad comes back as the
     * same reference.
     */
    public void route(Road road, Object tag) {
        this.road = road;
        this.roadTag = tag;
    }

    public void ctl_centerclick() {
        events.add("center");
    }

    public void ctl_navtoclick() {
        events.add("navto");
    }

    public void ctl_nextclick() {
        events.add("next");
    }

    public void ctl_previousclick() {
        events.add("previous");
    }

    /**
     * Runs before each test, so every test gets a fresh activity, map and BA.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Registers an orientation sensor with the shadow SensorManager, so the compass test has a
        // sensor to enable against.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        mapView = new MapView(activity, 256);
        activity.setContentView(mapView);
        // Lets the map settle into the activity before its zoom and center are set; the second
        // idle runs what those two calls posted.
        idle();
        mapView.getController().setZoom(6);
        mapView.getController().setCenter(LYON);
        idle();
        ba = new BA(activity, this);
    }

    /**
     * Runs every task waiting on the paused main looper, including results that the library posts
     * back to the main thread.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the whole map into a new bitmap of the view's size, so overlay pixels can be read
     * back. Each call is a full, fresh render.
     */
    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // as the parent would: the map scrolls its content
        canvas.translate(-mapView.getScrollX(), -mapView.getScrollY());
        mapView.draw(canvas);
        return bitmap;
    }

    /**
     * Counts only exact ARGB matches. Antialiased edge pixels blend with the background and are
     * missed, which is why tests compare against thresholds such as 100 and not exact counts.
     */
    private int pixels(int color) {
        Bitmap bitmap = render();
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) count++;
        return count;
    }

    @Test
    public void polylineDrawsAndGivesBackItsPoints() {
        Polyline line = new Polyline();
        line.Initialize(mapView);
        line.AddPoint2(PARIS.getLatitude(), PARIS.getLongitude());
        line.AddPoint(LYON);
        line.AddPoint2(NICE.getLatitude(), NICE.getLongitude());
        line.SetColor(Color.RED);
        line.SetWidth(4);
        mapView.getOverlays().add(line.getObject());
        assertEquals(3, line.GetNumberOfPoints());
        assertEquals(LYON, line.GetPoints()[1].getObject());
        // This point went in through AddPoint2 as two doubles, so it is compared as microdegrees.
        assertEquals(NICE.getLatitudeE6(), line.GetPoints()[2].getObject().getLatitudeE6());
        assertEquals(4, line.GetWidth(), 0);
        assertTrue(pixels(Color.RED) > 100);

        line.SetVisible(false);
        assertEquals(0, pixels(Color.RED));
        line.ClearPath();
        assertEquals(0, line.GetNumberOfPoints());
    }

    // whether the line is drawn halfway between two of its points
    private boolean drawnBetween(Bitmap bitmap, GeoPoint a, GeoPoint b, int color) {
        Point pa = mapView.getProjection().toPixels(a, null);
        Point pb = mapView.getProjection().toPixels(b, null);
        return bitmap.getPixel((pa.x + pb.x) / 2, (pa.y + pb.y) / 2) == color;
    }

    @Test
    public void greatCirclesUnder100KmKeepTheirEndsAndRoadOverlaysDrawAlongEachLeg() {
        // Recentres on northwest Germany so the Rhine-Ruhr towns and Hamburg all fall inside the
        // rendered view.
        mapView.getController().setCenter(new GeoPoint(52.2, 8.4));
        idle();
        Polyline circle = new Polyline();
        circle.Initialize(mapView);
        // The Cologne-Bonn leg is under 100 km, so the great circle keeps just its two ends, with
        // Bonn within 1 microdegree.
        circle.AddGreatCircle(KOELN, BONN);
        assertEquals(2, circle.GetNumberOfPoints());
        assertEquals(BONN.getLatitudeE6(), circle.GetPoints()[1].getObject().getLatitudeE6(), 1);

        anywheresoftware.b4a.objects.collections.List towns = new anywheresoftware.b4a.objects.collections.List();
        towns.Initialize();
        for (GeoPoint town : new GeoPoint[] {KOELN, DUESSELDORF, DORTMUND}) towns.Add(town);
        Polyline line = new Polyline();
        line.Initialize(mapView);
        line.SetGeodesic(true);
        line.SetPoints(towns);
        line.SetColor(Color.RED);
        line.SetWidth(6);
        mapView.getOverlays().add(line.getObject());
        // Duesseldorf is still at index 1, which shows these short geodesic legs gained no points
        // in between. The last point is looked up by count, so Dortmund is checked wherever it
        // ends up.
        assertEquals(DUESSELDORF.getLongitudeE6(), line.GetPoints()[1].getObject().getLongitudeE6(), 1);
        assertEquals(DORTMUND.getLatitudeE6(), line.GetPoints()[line.GetNumberOfPoints() - 1].getObject().getLatitudeE6(), 1);
        Bitmap bitmap = render();
        assertTrue(drawnBetween(bitmap, KOELN, DUESSELDORF, Color.RED) && drawnBetween(bitmap, DUESSELDORF, DORTMUND, Color.RED));
        // Clears the red line so the road overlay drawn next is the only colored content.
        mapView.getOverlays().clear();

        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(java.util.Arrays.asList(HAMBURG, KOELN, DUESSELDORF, DORTMUND));
        GoogleRoadManager google = new GoogleRoadManager();
        google.Initialize("Route");
        Polyline road = RoadManagerWrapper.BuildRoadOverlay2(ba, getRoad(google, waypoints, "short").getObject(), Color.MAGENTA, 6);
        mapView.getOverlays().add(road.getObject());
        bitmap = render();
        // Starts at i = 2, so only the two short legs are checked at their pixel midpoints. The
        // long Hamburg-Cologne leg bends, and its midpoint may miss the line; it is checked below
        // through its own vertex.
        for (int i = 2; i < waypoints.size(); i++) assertTrue(drawnBetween(bitmap, waypoints.get(i - 1), waypoints.get(i), Color.MAGENTA));
        // Hamburg - Koeln, over 300 km, bends along the great circle through its own vertices
        GeoPoint vertex = road.GetPoints()[1].getObject();
        assertTrue(vertex.getLatitudeE6() < HAMBURG.getLatitudeE6() && vertex.getLatitudeE6() > KOELN.getLatitudeE6());
        assertTrue(drawnBetween(bitmap, vertex, road.GetPoints()[2].getObject(), Color.MAGENTA));
    }

    /**
     * Blocks until route has stored a road or 5000 ms of uptime have passed. It then asserts that
     * a road came back and that the tag is the very object passed in.
     */
    private Road getRoad(RoadManagerWrapper<?> manager, ArrayList<GeoPoint> waypoints, Object tag) {
        road = null;
        manager.GetRoad(ba, waypoints, tag);
        long end = SystemClock.uptimeMillis() + 5000;
        while (road == null && SystemClock.uptimeMillis() < end) idle();
        assertNotNull(road);
        assertSame(tag, roadTag);
        return road;
    }

    @Test
    public void roadManagersRaiseTheirEventWithARoadThroughTheWaypoints() {
        OSRMRoadManager osrm = new OSRMRoadManager();
        osrm.Initialize("Route");
        osrm.SetService("local");
        GoogleRoadManager google = new GoogleRoadManager();
        google.Initialize("Route");
        MapQuestRoadManager mapQuest = new MapQuestRoadManager();
        mapQuest.Initialize("Route", "key");
        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(java.util.Arrays.asList(PARIS, LYON, NICE));
        double length = PARIS.distanceTo(LYON) + LYON.distanceTo(NICE);
        // The same expectations are checked against all three managers, and each one's tag is the
        // manager object itself.
        for (RoadManagerWrapper<?> manager : new RoadManagerWrapper<?>[] {osrm, google, mapQuest}) {
            Road road = getRoad(manager, waypoints, manager);
            assertEquals(Road.STATUS_STATUS_OK, road.GetStatus());
            assertEquals(length, road.GetLength(), 1);
            assertEquals(length / (50 / 3.6), road.GetDuration(), 1);
            assertEquals(2, road.GetRoadLegs().length);
            // Leg 1 runs from Lyon to Nice, so it starts at node 1, and its length is just that
            // leg's distance.
            assertEquals(1, road.GetRoadLegs()[1].GetStartNodeIndex());
            assertEquals(LYON.distanceTo(NICE), road.GetRoadLegs()[1].GetLength(), 1);
            assertEquals(3, road.GetRoadNodes().length);
            assertEquals(NICE, road.GetRoadNodes()[2].GetLocation().getObject());
            assertEquals(PARIS.distanceTo(LYON), road.GetRoadNodes()[0].GetLength(), 1);
            assertTrue(road.GetBoundingBox().getObject().contains(LYON));
        }
        Road road = getRoad(osrm, waypoints, "tag");
        // 3600 m shows as 3.6 km, and 3900 s is 3600 s plus 300 s, shown as 1 h 5 min.
        assertEquals(Road.GetLengthDurationText2(road.GetLength(), road.GetDuration()), road.GetLengthDurationText(0));
        assertEquals("3.6 km, 1 h 5 min", Road.GetLengthDurationText2(3600, 3900));
        assertEquals(3, road.GetRouteLow().length);
        ArrayList<GeoPoint> low = new ArrayList<GeoPoint>(java.util.Arrays.asList(PARIS, NICE));
        // Replacing the low-detail route leaves the high-detail route at 3 points, so the two are
        // stored apart.
        road.SetRouteLow(low);
        assertEquals(2, road.GetRouteLow().length);
        assertEquals(3, road.GetRouteHigh().length);

        Polyline overlay = RoadManagerWrapper.BuildRoadOverlay2(ba, road.getObject(), Color.MAGENTA, 6);
        mapView.getOverlays().add(overlay.getObject());
        assertTrue(overlay.IsGeodesic());
        // More than 3 points shows the long geodesic legs were split into intermediate
        // great-circle points. The first point is still Paris.
        assertTrue(overlay.GetNumberOfPoints() > 3);
        assertEquals(PARIS.getLatitudeE6(), overlay.GetPoints()[0].getObject().getLatitudeE6(), 1);
        assertTrue(pixels(Color.MAGENTA) > 100);
        // BuildRoadOverlay without color and width gives the same geometry as BuildRoadOverlay2.
        assertEquals(overlay.GetNumberOfPoints(), RoadManagerWrapper.BuildRoadOverlay(ba, road.getObject()).GetNumberOfPoints());

        // A single waypoint still raises the event, but the road's status is STATUS_INVALID.
        assertEquals(Road.STATUS_STATUS_INVALID, getRoad(google, new ArrayList<GeoPoint>(java.util.Arrays.asList(PARIS)), "one").GetStatus());
    }

    @Test
    public void kmlFolderAddsListsAndRemovesFeaturesWithinItsBox() {
        KmlDocument document = new KmlDocument();
        document.Initialize();
        assertNotNull(document.getObject());
        KmlFolder folder = new KmlFolder(new org.osmdroid.bonuspack.kml.KmlFolder());
        for (GeoPoint point : new GeoPoint[] {PARIS, NICE}) {
            org.osmdroid.bonuspack.kml.KmlFeature feature = new org.osmdroid.bonuspack.kml.KmlFeature();
            feature.mName = point == PARIS ? "Paris" : "Nice";
            feature.mBB = new BoundingBoxE6(point.getLatitude(), point.getLongitude(), point.getLatitude(), point.getLongitude());
            feature.mExtendedData = new java.util.HashMap<String, String>();
            feature.mExtendedData.put("country", "FR");
            folder.Add(feature);
        }
        assertEquals(2, folder.GetItems().getSize());
        assertEquals("Nice", ((KmlFeature<?>) folder.GetItems().Get(1)).GetName());
        assertEquals("FR", ((KmlFeature<?>) folder.GetItems().Get(0)).GetExtendedData().getObject().get("country"));
        BoundingBoxE6 box = folder.GetBoundingBox().getObject();
        assertEquals(PARIS.getLatitudeE6(), box.getLatNorthE6());
        assertEquals(NICE.getLongitudeE6(), box.getLonEastE6());

        // After Paris is removed, the box's north edge drops to Nice's latitude, so the box is
        // recomputed from the features that remain.
        assertEquals("Paris", folder.Remove(0).GetName());
        assertEquals(1, folder.GetItems().getSize());
        assertEquals(NICE.getLatitudeE6(), folder.GetBoundingBox().getObject().getLatNorthE6());
    }

    /**
     * Builds an ACTION_DOWN event 10 pixels above the point's projected pixel, the tap position
     * the marker tests use.
     */
    private MotionEvent touch(GeoPoint point) {
        Point pixel = mapView.getProjection().toPixels(point, null);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pixel.x, pixel.y - 10, 0);
    }

    @Test
    public void markersCountInTheOverlayAndItsBoxAndTapsReachTheSubs() {
        MarkerOverlay overlay = new MarkerOverlay();
        overlay.Initialize(ba, "Pins", mapView);
        Marker paris = new Marker();
        paris.Initialize2("1", "Paris", "capital", PARIS.getLatitude(), PARIS.getLongitude());
        paris.setTag("p");
        Marker nice = new Marker();
        nice.Initialize3("2", "Nice", NICE);
        overlay.AddItem(paris.getObject());
        overlay.AddItem(nice.getObject());
        mapView.getOverlays().add(overlay.getObject());
        assertEquals(2, overlay.Size());
        BoundingBoxE6 box = overlay.GetBoundingBox().getObject();
        assertEquals(PARIS.getLatitudeE6(), box.getLatNorthE6());
        assertEquals(NICE.getLatitudeE6(), box.getLatSouthE6());

        render(); // drawn before it is tapped
        // The single tap on Paris and the long press on Nice must reach the two subs in that
        // order.
        overlay.getObject().onSingleTapConfirmed(touch(PARIS), mapView);
        overlay.getObject().onLongPress(touch(NICE), mapView);
        assertEquals(java.util.Arrays.asList("click Paris", "longclick Nice"), events);

        overlay.RemoveItem(nice.getObject());
        assertEquals(1, overlay.Size());
    }

    @Test
    public void balloonShowsTheMarkersTitleAndSnippetAndHides() {
        BalloonView balloon = new BalloonView();
        balloon.Initialize(ba, "Balloon");
        assertFalse(balloon.getVisible());
        Marker paris = new Marker();
        paris.Initialize2("1", "Paris", "capital", PARIS.getLatitude(), PARIS.getLongitude());
        balloon.Show(paris.getObject());
        assertTrue(balloon.getVisible());
        assertEquals("Paris", balloon.GetFocusedMarker().GetTitle());
        android.widget.TextView snippet = (android.widget.TextView) balloon.getObject().getChildAt(1);
        assertEquals("capital", snippet.getText().toString());
        balloon.Hide();
        assertFalse(balloon.getVisible());
    }

    @Test
    public void circlesDrawAtGroundOrPixelSizeAndAreRemoved() {
        CircleOverlay circles = new CircleOverlay();
        circles.Initialize(ba);
        CircleOverlay.CircleOverlayItem meters = circles.AddCircleOverlayItem(LYON, 50000, circles.RADIUS_UNITS_TYPE_METERS, 3, Color.GREEN);
        circles.AddCircleOverlayItem2(45.0, LYON.getLongitude(), 20, circles.RADIUS_UNITS_TYPE_PIXELS, 3, Color.BLUE);
        mapView.getOverlays().add(circles.getObject());
        int green = pixels(Color.GREEN);
        int blue = pixels(Color.BLUE);
        assertTrue(green > 100 && blue > 50);
        BoundingBoxE6 box = circles.GetBoundingBox().getObject();
        assertEquals(LYON.getLatitudeE6() + 449157, box.getLatNorthE6(), 1000);
        assertEquals(45000000, box.getLatSouthE6());

        // One zoom level doubles the ground scale. The meter circle's green count should roughly
        // double, which treats that count as growing with the radius, while the pixel circle stays
        // within 10 percent.
        mapView.getController().setZoom(7);
        idle();
        assertEquals(2.0, pixels(Color.GREEN) / (double) green, 0.2);
        assertEquals(blue, pixels(Color.BLUE), blue / 10);

        // Removing a present item returns true and its pixels disappear; ClearCircleOverlayItems
        // removes the rest.
        assertTrue(circles.RemoveCircleOverlayItem(meters));
        assertEquals(0, pixels(Color.GREEN));
        circles.ClearCircleOverlayItems();
        assertEquals(0, pixels(Color.BLUE));
    }

    @Test
    public void compassDirectedLocationAndMinimapOverlaysRunOnTheMap() {
        CompassOverlay compass = new CompassOverlay();
        compass.Initialize(ba, mapView);
        compass.EnableCompass();
        assertTrue(compass.IsCompassEnabled());
        compass.SetCompassCenter(40, 40);
        compass.DisableCompass();
        assertFalse(compass.IsCompassEnabled());

        DirectedLocationOverlay location = new DirectedLocationOverlay();
        location.Initialize(ba);
        location.SetLocation(LYON);
        location.SetBearing(90);
        location.SetAccuracy(500);
        location.SetShowAccuracy(true);
        assertEquals(LYON, location.GetLocation().getObject());

        MinimapOverlay minimap = new MinimapOverlay();
        minimap.Initialize(ba, mapView);
        minimap.SetWidth(120);
        minimap.SetHeight(90);
        minimap.SetPadding(6);
        minimap.SetZoomDifference(4);
        minimap.SetTileSource(TileSourceFactory.CYCLEMAP);
        assertEquals(120, minimap.GetWidth());
        assertEquals(90, minimap.GetHeight());
        assertEquals(6, minimap.GetPadding());
        assertEquals(4, minimap.GetZoomDifference());

        mapView.getOverlays().add(compass.getObject());
        mapView.getOverlays().add(location.getObject());
        mapView.getOverlays().add(minimap.getObject());
        render();
    }

    @Test
    public void controlViewButtonsRaiseTheirFourSubs() throws Exception {
        ItemizedOverlayControlView control = new ItemizedOverlayControlView();
        control.Initialize(ba, "Ctl");
        for (String name : new String[] {"mPreviousButton", "mNextButton", "mCenterToButton", "mNavToButton"}) {
            java.lang.reflect.Field field = org.osmdroid.views.overlay.ItemizedOverlayControlView.class.getDeclaredField(name);
            field.setAccessible(true);
            ((ImageButton) field.get(control.getObject())).performClick();
        }
        assertEquals(java.util.Arrays.asList("previous", "next", "center", "navto"), events);
        control.SetNavToVisible(false);
        control.SetNextEnabled(false);
        // After nav-to is hidden and next is disabled, at least one of children 1 and 3 must
        // report disabled.
        assertFalse(((android.view.View) control.getObject().getChildAt(1)).isEnabled() && control.getObject().getChildAt(3).isEnabled());
    }

    @Test
    public void helperConvertsDegreesAndTruncatesMicrodegrees() {
        assertEquals(1.5, Helper.microdegreesToDegrees(1500000), 0);
        assertEquals(1000000, Helper.degreesToMicrodegrees(1.0000009));
        assertEquals(-1000000, Helper.degreesToMicrodegrees(-1.0000009));
    }
}
