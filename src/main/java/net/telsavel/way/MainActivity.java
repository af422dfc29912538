package net.telsavel.way;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MainActivity extends Activity {
    public static final String APP_PREFERENCES_CODE = "code";
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_GOROUND = 2;
    // asked for at run time from API 23; the last one only from API 33
    private static final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};

    private MapView mapView;
    private GoRound goRound = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceSensor.create(this);
        mapView = new MapView(this, 256);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        // the same indices as the settings dialog's map switch
        int map = ServiceSensor.myOptions.settingsMap;
        mapView.setTileSource(map == 1 ? TileSourceFactory.PUBLIC_TRANSPORT : map == 2 ? TileSourceFactory.CYCLEMAP : TileSourceFactory.MAPNIK);
        setContentView(mapView);
        // a map link opened with the app centers the map on its coordinates, once the map has its size
        if (getIntent().getData() != null) {
            Operations operations = ServiceSensor.myOperations;
            operations.scanUri(getIntent().getData());
            if (operations.part.length() > 0 && operations.partHost.length() == 0) {
                final GeoPoint center = new GeoPoint(operations.partLat, operations.partLon);
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        mapView.getController().setCenter(center);
                    }
                });
            }
        }
        startService(new Intent(this, ServiceSensor.class));
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> missing = new ArrayList<String>();
            for (int i = 0; i < PERMISSIONS.length - (Build.VERSION.SDK_INT >= 33 ? 0 : 1); i++) {
                if (checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) missing.add(PERMISSIONS[i]);
            }
            if (!missing.isEmpty()) requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    // the service asks for location updates at each start, so a new grant takes effect at once
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        startService(new Intent(this, ServiceSensor.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.action_settings);
        menu.add(Menu.NONE, MENU_GOROUND, Menu.NONE, R.string.action_goround);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            ServiceSensor.myOptions.editSettings(this, ServiceSensor.myOptions.settingsMap, mapView);
            return true;
        } else if (item.getItemId() == MENU_GOROUND) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(R.string.action_goround);
            progressDialog.setMessage(getString(R.string.goround_left));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goRound.stop();
                }
            });
            progressDialog.show();
            // the delay setting is shown as (settingsDelay + 1) seconds
            goRound = new GoRound(this, mapView, (ServiceSensor.myOptions.settingsDelay + 1) * 1000L, progressDialog, getString(R.string.goround_left));
            goRound.start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One line of text for an SMS: version;command;seconds;code;data. The code is empty when
     * null, and data comes last, so its commas stay; split(";", 5) gives the five values back.
     */
    public static String setSMSLineJNI(int version, String command, String data, long seconds, String code) {
        return version + ";" + command + ";" + seconds + ";" + (code == null ? "" : code) + ";" + data;
    }

    // this phone's own code: made at the first call and kept in the settings
    public static String getCodeJNI() {
        SharedPreferences settings = ServiceSensor.myContext.getSharedPreferences(Options.APP_PREFERENCES, MODE_PRIVATE);
        String code = settings.getString(APP_PREFERENCES_CODE, "");
        if (code.length() == 0) {
            code = String.format("%08x", new SecureRandom().nextInt());
            settings.edit().putString(APP_PREFERENCES_CODE, code).commit();
        }
        return code;
    }
}
