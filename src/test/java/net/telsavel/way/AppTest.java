/*
 * Robolectric tests of the whole app. Each test starts it afresh through AppRule and then works on
 * the map, the settings dialog, the friends, places and logs tables, SMS lines, alerts and
 * notifications, permissions and the service's readings. Dialogs are reached through ShadowDialog
 * and their buttons are clicked, after which the main looper is idled so that posted work runs.
 * SMS lines are read back by splitting the last sent text into the five fields of setSMSLineJNI.
 * Flags that AppRule.newProcess does not reset, such as manualWork, historyWork and APIVersion,
 * are put back by the tests that change them.
 */
package net.telsavel.way;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit makes a new instance for each test, so the rule and its controllers belong to one test
     * only.
     */
    private final AppRule rule = new AppRule();
    private MainActivity activity;
    private Operations op;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins with fresh static state and all permissions
        // granted.
        activity = rule.start();
        op = ServiceSensor.myOperations;
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as broadcasts, dialog callbacks and map
        // changes, which Robolectric's paused looper leaves waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MapView map() {
        // The map is the view that MainActivity sets as its content, so it is child 0 of
        // android.R.id.content.
        return (MapView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private AlertDialog openSettings() {
        // Item id 1 is MENU_SETTINGS in MainActivity.
        shadowOf(activity).clickMenuItem(1);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private int count(String table) {
        // The table name goes straight into the SQL, so callers pass only fixed table names.
        return ServiceSensor.mySQL.getInt("SELECT COUNT(*) FROM " + table);
    }

    private String[] lastSms(String phone) {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals(phone, sms.getLastSentTextMessageParams().getDestinationAddress());
        // A limit of 5 keeps any semicolons or commas of the data inside the last field. The
        // fields are version, command, seconds, code and data.
        return sms.getLastSentTextMessageParams().getText().split(";", 5);
    }

    /**
     * A gps fix with an accuracy of 5 m, taken at the given time in ms.
     */
    private static Location fix(double lat, double lon, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(time);
        return location;
    }

    @Test
    public void startShowsMapOpensDatabaseAndShowsNotification() {
        // MainActivity's startService call was recorded, and the rule read it back before it
        // started the service itself.
        assertEquals(ServiceSensor.class.getName(), rule.startedService.getComponent().getClassName());
        assertEquals(TileSourceFactory.MAPNIK, map().getTileProvider().getTileSource());
        for (String table : new String[] {"friends", "places", "logs"}) {
            assertEquals(0, count(table));
            assertEquals("", ServiceSensor.mySQL.lastError());
        }
        // With the default settings, the test expects a row limit of 40.
        assertEquals(40, ServiceSensor.maxInsert);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // onStartCommand raises the kind 'n', and its notification is expected to carry the text
        // info_n.
        assertEquals(app.getString(R.string.info_n),
                shadowOf(nm).getNotification(Options.NOTIFY_ID).extras.getString("android.text"));
    }

    @Test
    public void settingsSavePersistsSwitchesMapAndCancelDrops() throws Exception {
        AlertDialog dialog = openSettings();
        ((SeekBar) dialog.findViewById(R.id.seekDelay)).setProgress(5);
        ((SeekBar) dialog.findViewById(R.id.seekHistory)).setProgress(0);
        ((Spinner) dialog.findViewById(R.id.spinnerMap)).setSelection(2);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Map index 2 is CYCLEMAP, the same mapping that MainActivity uses when it picks the tile
        // source.
        assertEquals(TileSourceFactory.CYCLEMAP, map().getTileProvider().getTileSource());
        // A history slider at 0 is expected to lower the row limit from 40 to 8.
        assertEquals(8, ServiceSensor.maxInsert);

        dialog = openSettings();
        ((SeekBar) dialog.findViewById(R.id.seekDelay)).setProgress(1);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        // A restart reloads the options from storage, so a delay of 5 here shows that the
        // cancelled change to 1 was never saved.
        activity = rule.start();
        assertEquals(5, ServiceSensor.myOptions.settingsDelay);
        assertEquals(2, ServiceSensor.myOptions.settingsMap);
        assertEquals(TileSourceFactory.CYCLEMAP, map().getTileProvider().getTileSource());
    }

    private void accelerate(float x, float y, float z) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Sends one reading to every registered listener, ServiceSensor's onSensorChanged among
        // them.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
    }

    // checks the box, begins, and measures a light move while the screen is off
    private AlertDialog sensorTest(CheckBox box, String screenOn) {
        // Checking the box opens a dialog, and its positive button begins the test, which shows a
        // ProgressDialog.
        box.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The measuring runs while the screen is off; the screenOn broadcast, screen on or user
        // present, ends it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The first reading is about gravity. The second has a magnitude of sqrt(9 + 144) = 12.37,
        // which is 2.56 above 9.81, and it differs from the first by sqrt(9 + 2.2²) = 3.72. Both
        // measures pass the step limits of 1.5 and 2.5 but stay far below the shock limits of 12
        // and 18.
        accelerate(0, 0, 9.8f);
        accelerate(3, 0, 12);
        app.sendBroadcast(new Intent(screenOn));
        idle();
        // Ending the measurement clears enableTest, so later readings leave the stored peaks
        // alone.
        assertFalse(ServiceSensor.enableTest);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void stepTestMeasuresWhileTheScreenIsOffAndUncheckingDropsIt() throws Exception {
        AlertDialog settings = openSettings();
        CheckBox step = (CheckBox) settings.findViewById(R.id.checkSensor);
        AlertDialog result = sensorTest(step, Intent.ACTION_SCREEN_ON);
        // The power peak of 2.56 is above minPower 1.5, so the step test passes with the message
        // settings_sensortest4.
        assertTrue(ServiceSensor.testPower > ServiceSensor.minPower);
        assertEquals(app.getString(R.string.settings_sensortest4), shadowOf(result).getMessage().toString());
        // The negative button on the result closes only that dialog, leaving the settings open
        // with the box still checked.
        click(result, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(settings.isShowing());
        assertTrue(step.isChecked());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        // Save stores the measured power peak as the step threshold.
        assertEquals(ServiceSensor.testPower, ServiceSensor.myOptions.settingsStepPower, 1e-5);
        // after a restart, Save without a new test keeps the stored thresholds
        double power = ServiceSensor.myOptions.settingsStepPower;
        activity = rule.start();
        // After a restart, a Save with no new test is expected to keep the stored threshold.
        click(openSettings(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(power, ServiceSensor.myOptions.settingsStepPower, 1e-5);

        settings = openSettings();
        step = (CheckBox) settings.findViewById(R.id.checkSensor);
        assertTrue(step.isChecked());
        // Unchecking the box and saving clears the threshold to 0.
        step.performClick();
        click(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ServiceSensor.myOptions.settingsStepPower, 0);
    }

    @Test
    public void sensorTestBackRestoresTheBoxAndAWeakShockIsNotKept() throws Exception {
        AlertDialog settings = openSettings();
        CheckBox shock = (CheckBox) settings.findViewById(R.id.checkSensor2);
        // Backing out of the start dialog is expected to uncheck the box again and leave the
        // settings open.
        shock.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shock.isChecked());
        assertTrue(settings.isShowing());

        // Peaks of 2.56 and 3.72 are far below maxPower 12 and maxMagn 18, so the shock test fails
        // with settings_sensortest5 and the box stays unchecked.
        AlertDialog result = sensorTest(shock, Intent.ACTION_USER_PRESENT);
        assertEquals(app.getString(R.string.settings_sensortest5), shadowOf(result).getMessage().toString());
        assertFalse(shock.isChecked());
    }

    // the tour steps on its own timer thread, and posts each map change to the main looper
    private static void waitForProgress(ProgressDialog progress, int steps) throws InterruptedException {
        // Polls up to 250 times at 20 ms, five seconds in all. It then idles the looper so that
        // the posted map changes apply before the check.
        for (int i = 0; i < 250 && progress.getProgress() < steps; i++) Thread.sleep(20);
        idle();
        assertEquals(steps, progress.getProgress());
    }

    @Test
    public void mapTourZoomsInCountsAndStopsBackAtTheStart() throws Exception {
        // A delay of 0 gives (0 + 1) × 1000 = 1000 ms per step in MainActivity's tour.
        ServiceSensor.myOptions.settingsDelay = 0;
        MapView map = map();
        map.getController().setZoom(17);
        idle();
        IGeoPoint center = map.getMapCenter();
        // Item id 2 is MENU_GOROUND, which shows the progress dialog and starts the tour.
        shadowOf(activity).clickMenuItem(2);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The tour is expected to take five steps.
        assertEquals(5, progress.getMax());

        waitForProgress(progress, 1);
        // The first step is expected to zoom in by one level from 17.
        assertEquals(18, map.getZoomLevel());
        waitForProgress(progress, 2);
        // After two of the five one-second steps, three seconds are left, written by sec2hms as
        // 0:00:03.
        assertEquals("Time left: 0:00:03", shadowOf(progress).getMessage().toString());

        // Cancelling the dialog runs its cancel listener, which calls goRound.stop; the zoom and
        // the center are then expected to be back to what they were before the tour.
        progress.cancel();
        idle();
        assertEquals(17, map.getZoomLevel());
        // The center may move by up to 10 microdegrees in the round trip through the zooms.
        assertEquals(center.getLatitudeE6(), map.getMapCenter().getLatitudeE6(), 10);
        assertEquals(center.getLongitudeE6(), map.getMapCenter().getLongitudeE6(), 10);

        // a tour without a progress dialog centers and stops as well
        GoRound tour = new GoRound(activity, map, 20, null, "");
        tour.start();
        Thread.sleep(200);
        idle();
        tour.stop();
        idle();
        assertEquals(17, map.getZoomLevel());
    }

    @Test
    public void friendsAreStoredChangedListedAndDeleted() {
        // Insert ids are expected to be above 0 and to grow with each row.
        int ann = op.insertFriend("Ann", "+111", 0, 0, 1);
        // An apostrophe in the name has to be stored and read back unchanged.
        int bob = op.insertFriend("O'Brien", "+222", 0, 0, 0);
        assertTrue(ann > 0 && bob > ann);
        assertTrue(op.updateFriend(ann, "invite", 4));
        // The two increments of insms, 2 and then 1, add up to 3.
        assertTrue(op.incFriend("+111", "insms", 2));
        op.incFriend("+111", "insms", 1);
        assertTrue(op.updateFriendStr(ann, "code", "abc"));
        // The test expects the second of these three values to be stored as sendtimer.
        op.settingsFriend(ann, 1, 2, 3);

        assertEquals(4, op.getFriend(ann, "invite"));
        assertEquals(3, op.getFriend("+111", "insms"));
        assertEquals(2, op.getFriend(ann, "sendtimer"));
        assertEquals("abc", op.getFriendStr("+111", "code"));
        assertEquals("O'Brien", op.getFriendStr(bob, "name"));
        assertEquals(bob, op.existFriend("+222"));
        Cursor cursor = op.friendsGet();
        cursor.moveToNext();
        assertEquals("Ann", cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
        cursor = op.getFriend(bob);
        assertEquals(1, cursor.getCount());
        cursor.close();
        // An empty condition lists every phone in id order, while a condition such as invite=4
        // narrows the list.
        assertEquals(Arrays.asList("+111", "+222"), Arrays.asList(op.friendsPhones("")));
        assertEquals(Arrays.asList("+111"), Arrays.asList(op.friendsPhones("invite=4")));
        // phonesGet puts a comma before each phone and one after the last.
        assertEquals(",+111,+222,", op.phonesGet());

        assertTrue(op.deleteFriend(ann));
        // After the delete, existFriend gives 0 for the phone, which means no row.
        assertEquals(0, op.existFriend("+111"));
    }

    @Test
    public void databaseErrorsCountPerTableAndRaiseOneAlert() {
        int ann = op.insertFriend("Ann", "+111", 0, 0, 1);
        // An unknown column makes the update fail, which counts as one friends error.
        assertFalse(op.updateFriend(ann, "nosuchfield", 1));
        // no trimming follows: it would read the dropped tables
        ServiceSensor.historyWork = true;
        ServiceSensor.nInsertLogs.reset(5);
        // With the places table dropped, the insert fails and insertLocation returns 0.
        ServiceSensor.mySQL.query("DROP TABLE places");
        assertEquals(0, op.insertLocation(ann, 'a', fix(1, 2, 1000), 50));
        ServiceSensor.historyWork = false;
        ServiceSensor.mySQL.query("DROP TABLE logs");
        assertEquals(0, op.insertLog(new java.util.Date(), 'c', "+111", "x"));
        // Of these two calls, only one is expected to count as an other error.
        op.saveOError("");
        op.saveOError("disk full");
        // a database that cannot be opened gives no insert id and no changes
        SQLightHelper closed = new SQLightHelper(app, "/dev/null/way.db", null, 1);
        // /dev/null is not a directory, so the database file cannot be created there.
        assertEquals(0, closed.lastInsert());
        // Rows are deleted in the open database so that a change count exists; the closed helper
        // must still report 0.
        ServiceSensor.mySQL.query("DELETE FROM friends");
        assertEquals(0, closed.lastChanges());
        ServiceSensor.mySQL.query("DELETE FROM friends");

        Options options = ServiceSensor.myOptions;
        assertEquals(1, options.settingsFErrors);
        assertEquals(1, options.settingsPErrors);
        assertEquals(1, options.settingsLErrors);
        assertEquals(1, options.settingsOErrors);
        // Errors in three tables are expected to raise a single 'e' alert named db.
        int dbAlerts = 0;
        for (MyAlert alert : Operations.listAlerts) if (alert.myType == 'e' && alert.myName.equals("db")) dbAlerts++;
        assertEquals(1, dbAlerts);
        // The friends error count is also stored in the preferences.
        assertEquals(1, app.getSharedPreferences(Options.APP_PREFERENCES, 0).getInt(Options.APP_PREFERENCES_FERRORS, 0));
    }

    @Test
    public void placesAreTrimmedPerFriendAndSteppedThrough() {
        // With a limit of 2, five inserts for friend 7 leave 3 rows. The trimming is per friend,
        // so friend 8's single row stays.
        ServiceSensor.maxInsert = 2;
        int[] ids = new int[5];
        // Times that differ by 1 ms give the rows a known order.
        for (int i = 0; i < 5; i++) ids[i] = op.insertLocation(7, 'a', fix(10 + i, 20, 1700000000000L + i), 60);
        op.insertLocation(8, 'a', fix(1, 1, 1000), 60);
        assertEquals(3, ServiceSensor.mySQL.getInt("SELECT COUNT(*) FROM places WHERE id_friends=7"));
        assertEquals(1, ServiceSensor.mySQL.getInt("SELECT COUNT(*) FROM places WHERE id_friends=8"));

        ServiceSensor.myOptions.settingsUser = 7;
        // A shift of 0 from Integer.MAX_VALUE is expected to give the newest place of settingsUser
        // and to set historyTotal to its 3 rows.
        assertEquals(ids[4], op.historyShift(Integer.MAX_VALUE, 0));
        assertEquals(3, op.historyTotal);
        // -1 steps to the previous kept row. At the oldest kept row, ids[2], a further -1 stays
        // put, and so does +1 at the newest.
        assertEquals(ids[3], op.historyShift(ids[4], -1));
        assertEquals(ids[2], op.historyShift(ids[2], -1));
        assertEquals(ids[4], op.historyShift(ids[4], 1));
        MyPlace place = op.historyGet(ids[3]);
        // Row 3 was inserted with latitude 10 + 3 = 13 and time 1700000000000 + 3.
        assertEquals(13, place.myLat, 1e-9);
        assertEquals(1700000000003L, place.myDate);
        assertEquals('a', op.historyType);
        // Id 0 matches no row, so the result is null.
        assertNull(op.historyGet(0));

        op.updateLocation(ids[3], 1.5, 2.5, 40);
        assertEquals(1.5, op.historyGet(ids[3]).myLat, 1e-9);
        // The second argument is appended to the delete's condition.
        op.deleteLocation(7, "AND _id=" + ids[3]);
        assertNull(op.historyGet(ids[3]));
    }

    @Test
    public void logRowsAreTrimmedToTheHistoryLimit() {
        ServiceSensor.maxInsert = 2;
        int last = 0;
        // Five inserts with a limit of 2 keep 3 rows, and the id of the last insert is the highest
        // left in the table.
        for (int i = 0; i < 5; i++) last = op.insertLog(new java.util.Date(), 'c', "+111", "row " + i);
        assertEquals(3, count("logs"));
        assertEquals(last, ServiceSensor.mySQL.getInt("SELECT MAX(_id) FROM logs"));
    }

    @Test
    public void messagesCarryTheirCommandsAndRaiseAlerts() throws Exception {
        int ann = op.insertFriend("Ann", "+111", 0, 0, 1);
        // The phone's own code, made at the first call and kept in the preferences.
        String code = MainActivity.getCodeJNI();
        assertEquals("", op.sendSMSHello("+111", '0', false));
        String[] line = lastSms("+111");
        // A hello is version 1 and command 0 with an empty code, and its data is 0 followed by
        // this phone's code.
        assertEquals(Arrays.asList("1", "0", "", "0," + code), Arrays.asList(line[0], line[1], line[3], line[4]));
        MyAlert alert = Operations.listAlerts.get(Operations.listAlerts.size() - 1);
        assertEquals('c', alert.myType);
        assertEquals(app.getString(R.string.friend_hello), alert.myOper);
        // A sent hello is expected both as a 'c' alert and as a row in logs.
        assertEquals(app.getString(R.string.friend_hello), ServiceSensor.mySQL.getString("SELECT oper FROM logs"));

        op.updateFriendStr(ann, "code", "abc");
        ServiceSensor.myBattery = 77;
        // Command 4 carries the friend's code abc, and its data gives kind, latitude, longitude,
        // provider, accuracy and battery: a,1.5,2.5,gps,5.0,77.
        op.sendSMSWAY("+111", 3, 'a', fix(1.5, 2.5, 0));
        assertEquals(Arrays.asList("4", "abc", "a,1.5,2.5,gps,5.0,77"), Arrays.asList(lastSms("+111")[1], lastSms("+111")[3], lastSms("+111")[4]));
        // Without a location, the data field is empty.
        op.sendSMSWAY("+111", 3);
        assertEquals("", lastSms("+111")[4]);
        // A here message uses command 5.
        op.sendSMSHere("+111", 3, 'a', fix(1.5, 2.5, 0));
        assertEquals("5", lastSms("+111")[1]);
        // A battery message uses command 6, with the level as its data.
        op.sendSMSBattery(new String[] {"+111"});
        assertEquals(Arrays.asList("6", "77"), Arrays.asList(lastSms("+111")[1], lastSms("+111")[4]));
        // A no-play message uses command 2, with no code and data 1.
        op.sendSMSNoPlay("+111");
        assertEquals(Arrays.asList("2", "", "1"), Arrays.asList(lastSms("+111")[1], lastSms("+111")[3], lastSms("+111")[4]));
        // The id that is passed in becomes the id of the alert that is raised.
        op.sendSMSNoPlay("+111", 9);
        assertEquals(9, Operations.listAlerts.get(Operations.listAlerts.size() - 1).myID);
        // The play message is plain text rather than a semicolon line, and it raises a 'q' alert.
        op.sendSMSPlay("+111", 8);
        assertEquals(app.getString(R.string.friend_textinvite) + ":\n" + app.getString(R.string.app_play),
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals('q', Operations.listAlerts.get(Operations.listAlerts.size() - 1).myType);

        // After a restart, the code is read from the preferences and not made again.
        rule.start();
        assertEquals(code, MainActivity.getCodeJNI());
    }

    @Test
    public void alertsShowANotificationPerKind() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Thirteen kinds: x, a and m share info_x, and p shows info_q.
        String kinds = "hdstrefqcxamp";
        int[] titles = {R.string.info_h, R.string.info_d, R.string.info_s, R.string.info_t, R.string.info_r, R.string.info_e,
                R.string.info_f, R.string.info_q, R.string.info_c, R.string.info_x, R.string.info_x, R.string.info_x, R.string.info_q};
        for (int i = 0; i < kinds.length(); i++) {
            // Each call posts under NOTIFY_ID and replaces the notification shown before.
            op.setIcon(kinds.charAt(i), i, "+111", "oper");
            assertEquals(app.getString(titles[i]), shadowOf(nm).getNotification(Options.NOTIFY_ID).extras.getString("android.text"));
        }
        // Every one of these kinds adds an alert.
        assertEquals(kinds.length(), Operations.listAlerts.size());
        // On the current API the tray icon is expected to be a drawable; with APIVersion set to 19
        // it is expected to be a tray2 mipmap.
        assertEquals(R.drawable.tray_e, tray(nm, 'e'));
        ServiceSensor.APIVersion = 19;
        try {
            assertEquals(R.mipmap.tray2_s, tray(nm, 's'));
        } finally {
            // APIVersion is static and not reset by AppRule, so it is put back even when the check
            // fails.
            ServiceSensor.APIVersion = android.os.Build.VERSION.SDK_INT;
        }

        // With the tray setting off, 'n' removes the notification but is still recorded as the
        // last icon.
        ServiceSensor.myOptions.settingsTray = false;
        op.setIcon('n', 0, "", "");
        assertNull(shadowOf(nm).getNotification(Options.NOTIFY_ID));
        assertEquals('n', Operations.lastIcon);
        // The two tray calls add two alerts, and the final 'n' adds none.
        assertEquals(kinds.length() + 2, Operations.listAlerts.size());
    }

    private int tray(NotificationManager nm, char kind) {
        op.setIcon(kind, 0, "", "");
        return shadowOf(nm).getNotification(Options.NOTIFY_ID).getSmallIcon().getResId();
    }

    @Test
    public void linksGiveCoordinatesOrAnErrorAlertAndLog() {
        // The z parameter of a geo link does not change the coordinates.
        op.scanUri(android.net.Uri.parse("geo:45.1,7.2?z=10"));
        assertEquals(45.1, op.partLat, 1e-9);
        assertEquals(7.2, op.partLon, 1e-9);
        // An http link gives its coordinates through q=loc:lat,lon.
        op.scanUri(android.net.Uri.parse("https://maps.example.org/?q=loc:10.5,-3.25"));
        assertEquals(10.5, op.partLat, 1e-9);
        assertEquals(-3.25, op.partLon, 1e-9);
        // Usable links raise no alerts.
        assertEquals(0, Operations.listAlerts.size());

        // A latitude that is not a number clears part and the coordinates, raises an 'e' alert
        // with error_nouri and writes it to logs.
        op.scanUri(android.net.Uri.parse("geo:north,7.2"));
        assertEquals("", op.part);
        assertEquals(0, op.partLat, 0);
        MyAlert alert = Operations.listAlerts.get(0);
        assertEquals('e', alert.myType);
        assertEquals(app.getString(R.string.error_nouri), alert.myOper);
        assertEquals(app.getString(R.string.error_nouri), ServiceSensor.mySQL.getString("SELECT oper FROM logs"));
        // an http link without q, and a link without a host, are unusable too
        op.scanUri(android.net.Uri.parse("https://maps.example.org/"));
        op.scanUri(android.net.Uri.parse("tel:+111"));
        // Each of the three unusable links raises one alert.
        assertEquals(3, Operations.listAlerts.size());
    }

    @Test
    public void aMapLinkCentersTheMapAndOneWithoutCoordinatesKeepsIt() throws Exception {
        IGeoPoint start = map().getMapCenter();
        activity = rule.start("geo:59.3293,18.0686?z=12", true);
        // a pixel of the whole world's map at zoom 0 spans 1.4 degrees of longitude
        assertEquals(59.3293, map().getMapCenter().getLatitude(), 1);
        assertEquals(18.0686, map().getMapCenter().getLongitude(), 1);

        // With an empty latitude, part stays empty, so MainActivity posts no centering and the map
        // keeps its earlier center; the alert is named app_uri.
        activity = rule.start("geo:,7.2", true);
        assertEquals(start.getLatitudeE6(), map().getMapCenter().getLatitudeE6());
        assertEquals(start.getLongitudeE6(), map().getMapCenter().getLongitudeE6());
        assertEquals(app.getString(R.string.app_uri), Operations.listAlerts.get(0).myName);
        assertEquals(app.getString(R.string.error_nouri), ServiceSensor.mySQL.getString("SELECT oper FROM logs"));
    }

    @Test
    public void startAsksForTheMissingPermissionsAndAGrantedLocationReachesTheService() throws Exception {
        // With every permission denied, all four are requested, POST_NOTIFICATIONS among them,
        // which MainActivity does only from API 33.
        activity = rule.start(null, false);
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Robolectric takes location requests without the permission; a device refuses them, as here
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        locations.removeUpdates(rule.service.get());

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(location);
        // The result handler starts the service again, and this new start may now ask for location
        // updates.
        activity.onRequestPermissionsResult(0, location, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the service that the activity asked for again, started as Android would
        assertEquals(ServiceSensor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Start id 2 reruns onStartCommand, which now registers for location updates with the
        // permission granted.
        rule.service.startCommand(0, 2);
        shadowOf(locations).simulateLocation(fix(48.85, 2.35, System.currentTimeMillis()));
        idle();
        assertEquals(48.85, ServiceSensor.lastLocation.getLatitude(), 1e-9);
    }

    @Test
    public void serviceKeepsBatteryLocationAndAccelerometerPeaks() {
        // A level of 30 on a scale of 60 while discharging gives 30 × 100 / 60 = 50.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals(50, ServiceSensor.myBattery);
        // While charging, 101 is stored, whatever the level.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(101, ServiceSensor.myBattery);

        Location location = fix(48.85, 2.35, System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        assertEquals(48.85, ServiceSensor.lastLocation.getLatitude(), 1e-9);

        // With enableTest off, readings only update the last acceleration, so the peaks stay 0;
        // the reading (0, 0, 9.8) is the one kept.
        accelerate(0, 0, 30);
        accelerate(0, 0, 9.8f);
        assertEquals(0, ServiceSensor.testPower, 0);
        ServiceSensor.enableTest = true;
        accelerate(0, 0, 20);
        // The power is 20 − 9.80665 = 10.19, and the change from (0, 0, 9.8) is 10.2.
        assertEquals(20 - SensorManager.GRAVITY_EARTH, ServiceSensor.testPower, 1e-4);
        assertEquals(10.2, ServiceSensor.testMagn, 1e-4);
    }

    @Test
    public void inviteStatesAndAllowedActions() {
        assertEquals(app.getString(R.string.friend_confirm_0), op.invite2Str(0));
        assertEquals(app.getString(R.string.friend_confirm_34), op.invite2Str(3));
        assertEquals(app.getString(R.string.friend_confirm_4), op.invite2Str(4));
        assertEquals(app.getString(R.string.friend_confirm_2) + " " + app.getString(R.string.friend_confirm_32), op.invite2Str(102));
        assertEquals(app.getString(R.string.friend_confirm_30), op.invite2Str(10000));
        assertEquals(1, op.invite1(102, 2));
        // Resume is expected for 13 and 4 but not for 2, and cancel for 0 and 12 but not for 3.
        assertTrue(op.invite2resume(13) && op.invite2resume(4) && !op.invite2resume(2));
        assertTrue(op.invite2cancel(0) && op.invite2cancel(12) && !op.invite2cancel(3));
        assertTrue(op.inviteCancel(3) && !op.inviteCancel(4));
        assertTrue(op.inviteConfirm(4) && !op.inviteConfirm(3));
    }

    @Test
    public void batteryProviderAndAlertKindRules() {
        // null and negative levels give -1, no battery, and levels over 100 become 101.
        assertEquals(-1, op.battery4Value(null));
        assertEquals(-1, op.battery4Value("-5"));
        assertEquals(101, op.battery4Value("150"));
        assertEquals(55, op.battery4Value("55"));
        assertEquals(app.getString(R.string.map_charging), op.battery2Str(101));
        assertEquals("55%", op.battery2Str(55));
        assertEquals(app.getString(R.string.map_nobattery), op.battery2Str(-1));
        // GPS is lower-cased to gps, while other providers and null become manual.
        assertEquals("gps", op.filterProvider("GPS"));
        assertEquals("manual", op.filterProvider("fused"));
        assertEquals("manual", op.filterProvider(null));

        assertEquals(R.string.info_e, op.char2String('e'));
        // For 'n', char2String gives info_u, whereas icon2res gives info_n.
        assertEquals(R.string.info_u, op.char2String('n'));
        assertEquals(R.string.info_n, Operations.icon2res('n'));
        assertEquals(R.string.info_u, Operations.icon2res('z'));
        assertEquals(R.drawable.ic_action_warning, op.char2icon('x'));
        assertEquals(R.drawable.ic_action_important, op.char2icon('z'));
    }

    @Test
    public void locationIsObsoleteAfterTwiceTheTimeout() {
        // At the start, lastLocation has time 0, so it counts as obsolete.
        assertTrue(op.obsoleteLocation());
        // With locationMax at 120, a fix 230 s old is inside twice the timeout of 240 s, and one
        // 250 s old is outside it.
        ServiceSensor.lastLocation = fix(1, 1, System.currentTimeMillis() - (ServiceSensor.locationMax * 2L - 10) * 1000);
        assertFalse(op.obsoleteLocation());
        ServiceSensor.lastLocation = fix(1, 1, System.currentTimeMillis() - (ServiceSensor.locationMax * 2L + 10) * 1000);
        assertTrue(op.obsoleteLocation());
        // Manual work is expected to make any location count as current.
        ServiceSensor.manualWork = true;
        try {
            assertFalse(op.obsoleteLocation());
        } finally {
            ServiceSensor.manualWork = false;
        }
    }

    @Test
    public void storedTimesConvertBackAndFormat() {
        SQLightHelper sql = ServiceSensor.mySQL;
        java.util.Date date = new java.util.Date(1700000000000L);
        // A date converted to the stored long and back is expected to be equal to the original.
        assertEquals(date, sql.long2Date(sql.date2long(date)));
        assertEquals(Long.toString(sql.date2long(date)), sql.date2String(date));
        assertTrue(Math.abs(sql.now2long() - sql.date2long(new java.util.Date())) < 1000);
        // The long form is expected to end in hh:mm:ss and to begin with the short form.
        assertTrue(sql.long2String(sql.date2long(date)).matches(".+ \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(sql.long2String(sql.date2long(date)).startsWith(sql.long2Short(sql.date2long(date))));
    }

    @Test
    public void settingScalesAndLabels() {
        Options options = ServiceSensor.myOptions;
        // The test expects position 2 to give 15, and position 0 to give 1 when the flag is true
        // and 0 when it is false.
        assertEquals(15, options.progress2q(2, true, 0.9375, 4.0d));
        assertEquals(1, options.progress2q(0, true, 0.9375, 4.0d));
        assertEquals(0, options.progress2q(0, false, 1.0d, 10.0d));
        // With a unit of 60, 90 is shown as 1 h, 15 as 15 min, and 0 as the none label.
        assertEquals("1 h", options.progress2s(60, 90, "none", " min", " h"));
        assertEquals("15 min", options.progress2s(60, 15, "none", " min", " h"));
        assertEquals("none", options.progress2s(60, 0, "none", " min", " h"));
        assertEquals(450, Options.manualCounterMax);
        assertEquals(120, ServiceSensor.locationMax);
        assertEquals(210, ServiceSensor.periodMax);

        MyCounter counter = new MyCounter();
        StringBuilder fired = new StringBuilder();
        // run(3, true) fires on the first call and then on every third call after it, giving
        // 1001001.
        for (int i = 0; i < 7; i++) fired.append(counter.run(3, true) ? '1' : '0');
        assertEquals("1001001", fired.toString());
        // A period of 0, or false as the second argument, is expected not to fire.
        assertFalse(counter.run(0, true) || counter.run(3, false));
    }
}
