/*
 * Tours a map view from its current zoom up to the tile provider's maximum zoom, moving the center
 * across the area that was visible at the start. The constructor records the starting center, zoom
 * and bounds, and counts the steps ahead for an optional progress dialog. start then drives a
 * Timer whose task does one of two things each tick: it zooms in one level, or it moves the center
 * to the next cell of an nProm by nProm grid, row by row from the north-west corner. Map changes
 * are posted to a handler on the main looper. stop, which is also reached after the last level,
 * restores the starting center and zoom.
 */
package net.telsavel.way;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

class GoRound {
    private MapView mapView = null;
    private IGeoPoint iGeoPoint = null;
    private int myZoom = 0;
    /**
     * Edges of the starting view in E6 (microdegree) units, in the order north, west, south, east.
     * They are captured once, so every zoom level sweeps the same area.
     */
    private int ln6, lw6, ls6, le6;
    /**
     * nProm is the number of cells per grid side at the current level, and hProm and wProm are a
     * cell's height and width. The values ending in 2 are half a cell, used to put each center in
     * the middle of its cell.
     */
    private int nProm = 0, wProm = 0, hProm = 0, wProm2 = 0, hProm2 = 0;
    /**
     * x is the 1-based column and y the 0-based row of the next center in the sweep.
     */
    private int x = 0, y = 0;
    private Timer mTimer = null;
    private MyTimerTask mMyTimerTask = null;
    /**
     * cz is the zoom now shown, zoom is the starting zoom and nz is the number of levels still to
     * go. Mode 0 means the next tick zooms in and mode 1 means it moves the center; zCount counts
     * the zoom steps taken.
     */
    private int nz = 0, cz, maxZoom, zoom, mode = 0, zCount;
    private Handler handler;
    private ProgressDialog progressDialog = null;
    private int total = 0;
    private String prefix = "";
    /**
     * left starts at total, drops once per setProgress call and drives the remaining-time
     * estimate.
     */
    private long delay, left = 0;
    private int latProm, lonProm;

    GoRound(Context context, MapView mapView, long delay, ProgressDialog progressDialog, String message) {
        this.progressDialog = progressDialog;
        prefix = message;
        zCount = 0;
        if (mapView != null) {
            this.delay = delay;
            handler = new Handler(context.getMainLooper());
            this.mapView = mapView;
            iGeoPoint = this.mapView.getMapCenter();
            zoom = this.mapView.getZoomLevel();
            cz = zoom;
            maxZoom = this.mapView.getTileProvider().getMaximumZoomLevel();
            // When nz is 0 or below the map is already at maximum zoom, so start schedules
            // nothing.
            nz = maxZoom - zoom;
            runBounds();
            total = calcTotal();
            left = total;

            if (this.progressDialog != null) {
                progressDialog.setMax(total);
            }
        }
    }

    public void start() {
        if (nz > 0) {
            mTimer = new Timer();
            mMyTimerTask = new MyTimerTask();
            // The first tick comes after half a delay, then one comes every delay milliseconds.
            mTimer.schedule(mMyTimerTask, delay / 2, delay);
            ServiceSensor.screenWakeOn(true); // keep screen on
        }
    }

    public void stop() {
        if (mTimer != null && mMyTimerTask != null) {
            mTimer.cancel();
            mMyTimerTask.cancel();
            // Runs only if start created the timer, and puts back the center and zoom taken in the
            // constructor.
            runCenterUI();
            runZoomUI(zoom);
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            ServiceSensor.screenWakeOn(false);
        }
    }

    private void runCenterUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapView.getController().setCenter(iGeoPoint);
            }
        });
    }

    private void runBounds() {
        BoundingBoxE6 bb = mapView.getProjection().getBoundingBox();
        ln6 = bb.getLatNorthE6();
        lw6 = bb.getLonWestE6();
        ls6 = bb.getLatSouthE6();
        le6 = bb.getLonEastE6();
    }

    private void runZoomUI(final int z) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapView.getController().setZoom(z);
            }
        });
    }

    private void runCenterUI(final int lat6, final int lon6) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeoPoint p = new GeoPoint(lat6, lon6);
                mapView.getController().setCenter(p);
                // The result equals (delay/1000) * left in whole seconds. For example, with delay
                // 3000, total 70 and left 60, diff is 30 and tleft2 is 210 - 30 = 180.
                long diff = (delay / 1000) * (total - left);
                long tleft2 = ((delay / 1000) * total) - diff;
                if (progressDialog != null) {
                    progressDialog.setMessage(prefix + ServiceSensor.myFunctions.sec2hms(tleft2));
                }
            }
        });
    }

    /**
     * The task runs on the Timer's thread, so every map change goes through the handler on the
     * context's main looper.
     */
    private void runOnUiThread(final Runnable p) {
        handler.post(p);
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mode == 0) { // mode 0 = zoom in
                if (cz + 1 <= maxZoom) {
                    cz++;
                    myZoom++;
                    runZoomUI(cz);
                    setProgress();

                    mode++;
                    if (cz == maxZoom) {
                        // The grid gets finer with each level. From zoom 15 with maximum 17, level
                        // 16 gives 1*2+0 = 2 (4 centers) and level 17, the last, gives 2*2+1*4 = 8
                        // (64 centers).
                        nProm = myZoom * 2 + zCount * 4;
                    } else {
                        nProm = myZoom * 2 + zCount;
                    }

                    // These are integer divisions of the E6 span, and the first center sits half a
                    // cell in from the north-west corner.
                    hProm = (ln6 - ls6) / nProm;
                    hProm2 = hProm / 2;

                    wProm = (le6 - lw6) / nProm;
                    wProm2 = wProm / 2;

                    latProm = ln6 - hProm2;
                    lonProm = lw6 + wProm2;

                    x = 1;
                    y = 0;
                    zCount++;
                } else {
                    // Reached on the first zoom tick after the last level's sweep, so the tour
                    // ends from the timer thread.
                    stop();
                }
            } else { // mode 1 = from top origin to down
                runCenterUI(latProm, lonProm);
                setProgress();

                x++;
                // When the row is done, the grid returns to the first column and moves one cell
                // south.
                if (x <= nProm) { // move east
                    lonProm += wProm;
                } else { // reset to the west edge and move south
                    y++;
                    latProm -= hProm;
                    x = 1;
                    lonProm = lw6 + wProm2;
                }

                // The sweep ends once the last row's last center is shown; the next tick zooms in
                // or, past maxZoom, stops.
                if (y >= nProm) {
                    mode = 0;
                }
            }
        }
    }

    // counts the timer steps the whole tour will take
    private int calcTotal() {
        int tot = 0;
        int llx;
        // Follows the same steps as MyTimerTask, with runCount and zc standing in for myZoom and
        // zCount. Each level adds one zoom tick (the loop's tot++) plus runMulti squared center
        // ticks. For zoom 15 to 17 this is (1+4)+(1+64) = 70; the final tick that calls stop is
        // not counted.
        int runMulti = 0, runCount = myZoom, zc = 0;
        for (int z = (cz + 1); z <= maxZoom; z++, tot++) {
            runCount++;
            if (z == maxZoom) {
                runMulti = runCount * 2 + zc * 4;
            } else {
                runMulti = runCount * 2 + zc;
            }
            zc++;

            llx = 1;
            int lly = 0;
            do {
                tot++;
                if (++llx > runMulti) {
                    lly++;
                    llx = 1;
                }
            } while (lly < runMulti);
        }
        return tot;
    }

    private void setProgress() {
        // Called once per zoom tick and once per center tick, the same steps that calcTotal
        // counted.
        left--;
        if (progressDialog != null) {
            progressDialog.incrementProgressBy(1);
            progressDialog.incrementSecondaryProgressBy(1);
        }
    }
}
