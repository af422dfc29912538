/*
 * Prepares a Robolectric run of the app and starts it. newProcess puts the static state kept by
 * ServiceSensor, Operations and Options back to what a fresh process would hold. start then sets
 * the permissions, no active network, the SMS feature and an accelerometer, and opens MainActivity
 * through setup. It starts ServiceSensor by hand, because Robolectric only records the start that
 * the activity asks for. The controllers stay in public fields so that tests can drive the
 * activity and the service further.
 */
package net.telsavel.way;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app as Android would, offline and with its permissions granted, after a new process.
 */
public class AppRule {
    public ActivityController<MainActivity> activity;
    public ServiceController<ServiceSensor> service;
    public Intent startedService;

    public static void newProcess() throws Exception {
        // With mySQL null, ServiceSensor.create builds every shared object again, because create
        // returns early while mySQL is set.
        ServiceSensor.mySQL = null;
        ServiceSensor.myOptions = null;
        ServiceSensor.lastLocation = new android.location.Location("manual");
        ServiceSensor.myBattery = -1;
        ServiceSensor.enableTest = false;
        ServiceSensor.testPower = 0;
        ServiceSensor.testMagn = 0;
        Operations.listAlerts.clear();
        // The wake lock and Options.newSettings are private, so they are reset by reflection.
        // Without this, screenWakeOn would reuse a wake lock left over from an earlier test.
        Field wakeLock = ServiceSensor.class.getDeclaredField("wakeLock");
        wakeLock.setAccessible(true);
        wakeLock.set(null, null);
        Field newSettings = Options.class.getDeclaredField("newSettings");
        newSettings.setAccessible(true);
        newSettings.set(null, true);
    }

    public MainActivity start() throws Exception {
        return start(null, true);
    }

    // link: a map link that the app is opened with, or null; grant: whether the permissions are granted before the start
    public MainActivity start(String link, boolean grant) throws Exception {
        // Destroying the service unregisters its battery receiver, sensor listener and location
        // updates, so the old instance gets no more events.
        if (service != null) service.destroy(); // with the process that held it
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // These are the same four permissions, in the same order, that MainActivity asks for.
        String[] permissions = {Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        if (grant) shadowOf(app).grantPermissions(permissions);
        else shadowOf(app).denyPermissions(permissions);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // a phone with SMS and an accelerometer
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added only when none exists, so repeated starts within one test keep a
        // single accelerometer.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(app, MainActivity.class);
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // the service that the activity asked for, started as Android would
        startedService = shadowOf(app).getNextStartedService();
        // Start id 1. onCreate runs create, opens the database and registers the receivers before
        // onStartCommand asks for location updates.
        service = Robolectric.buildService(ServiceSensor.class).create().startCommand(0, 1);
        return activity.get();
    }
}
