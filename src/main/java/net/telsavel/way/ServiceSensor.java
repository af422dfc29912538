package net.telsavel.way;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Holds the objects that the app shares, and measures what the phone senses: battery, location
 * and the accelerometer.
 */
public class ServiceSensor extends Service implements SensorEventListener, LocationListener {
    public static final String DATABASE_NAME = "way.db";
    public static final int DATABASE_VERSION = 1;

    public static SQLightHelper mySQL;
    public static Options myOptions;
    public static Operations myOperations;
    public static MyFunctions myFunctions;
    public static MySMS mySMS;
    public static MyCounter nInsertPlaces;
    public static MyCounter nInsertLogs;
    static Context myContext;

    // limits computed by Options from the settings, in rows and seconds
    public static int maxInsert;
    public static int locationMax;
    public static int periodMax;

    public static boolean manualWork = false;
    public static boolean historyWork = false;
    public static boolean enableWork = true;
    public static boolean enableTest = false;
    public static int APIVersion = Build.VERSION.SDK_INT;

    // percent 0 to 100, 101 while charging, -1 until the first battery broadcast
    public static int myBattery = -1;
    // the newest fix; time 0 until the first one arrives
    public static Location lastLocation = new Location("manual");

    /*
     * The two measures of the accelerometer, in m/s^2: power is how far the acceleration's
     * magnitude strays from gravity, magn how much the acceleration changes between two
     * readings. testPower and testMagn hold their peaks while enableTest is true; a step must
     * reach minPower or minMagn, a shock maxPower or maxMagn.
     */
    public static double testPower = 0.0d;
    public static double testMagn = 0.0d;
    public static final double minPower = 1.5d;
    public static final double minMagn = 2.5d;
    public static final double maxPower = 12.0d;
    public static final double maxMagn = 18.0d;

    private static PowerManager.WakeLock wakeLock = null;
    private float[] lastAcceleration = null;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) myBattery = 101;
            else if (level >= 0 && scale > 0) myBattery = level * 100 / scale;
        }
    };

    // makes the shared objects once, for the service or the activity, whichever comes first
    public static void create(Context context) {
        if (mySQL != null) return;
        myContext = context.getApplicationContext();
        mySQL = new SQLightHelper(myContext, DATABASE_NAME, null, DATABASE_VERSION);
        myFunctions = new MyFunctions(myContext);
        mySMS = new MySMS();
        nInsertPlaces = new MyCounter();
        nInsertLogs = new MyCounter();
        myOptions = new Options(myContext);
        myOperations = new Operations(myContext);
    }

    // keeps the screen on while on is true
    public static void screenWakeOn(boolean on) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) myContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "way:screen");
            wakeLock.setReferenceCounted(false);
        }
        if (on) wakeLock.acquire();
        else wakeLock.release();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        create(this);
        mySQL.getWritableDatabase();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // asked at each start, as the location permission may have been granted since the last
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, periodMax * 1000L, 0, this);
            }
        } catch (SecurityException e) {
            // without the location permission the map works from the friends' messages alone
        }
        myOperations.setIcon('n', 0, "", "");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] a = event.values;
        if (enableTest) {
            double power = Math.abs(Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]) - SensorManager.GRAVITY_EARTH);
            testPower = Math.max(testPower, power);
            if (lastAcceleration != null) {
                double dx = a[0] - lastAcceleration[0], dy = a[1] - lastAcceleration[1], dz = a[2] - lastAcceleration[2];
                testMagn = Math.max(testMagn, Math.sqrt(dx * dx + dy * dy + dz * dz));
            }
        }
        lastAcceleration = a.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
