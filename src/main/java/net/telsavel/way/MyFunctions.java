/*
 * Small helpers that the app reaches through ServiceSensor.myFunctions: time and number
 * formatting, ready-made dialogs, and posting of the app's notification. The instance keeps the
 * context it was built with, and ServiceSensor.create passes the application context.
 * setNotification uses that stored context for the notification manager, the builder and the
 * intent that reopens MainActivity. The two dialog builders use the context the caller passes
 * instead, since a dialog needs an activity to show in.
 */
package net.telsavel.way;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

public class MyFunctions {
    private static final String CHANNEL_ID = "way";
    private Context myContext;

    MyFunctions(Context context) {
        myContext = context;
    }

    // seconds as h:mm:ss, for example 3725 gives 1:02:05
    public String sec2hms(long seconds) {
        // Hours are not wrapped at 24, so 90000 seconds gives 25:00:00; minutes and seconds are
        // always two digits.
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // value left-padded with pad to width characters, for example 102, 5, '0' gives 00102
    public String prefixInt(int value, int width, char pad) {
        // A value that already has width characters or more comes back unchanged, and a width of 0
        // or less adds nothing.
        StringBuilder text = new StringBuilder(Integer.toString(value));
        while (text.length() < width) text.insert(0, pad);
        return text.toString();
    }

    // a dialog with a title and a message, to which the caller adds its buttons
    public AlertDialog.Builder builderOk(Context context, int titleId, String message) {
        return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message);
    }

    /**
     * Returns the dialog without showing it; the caller shows it and later dismisses it.
     */
    public ProgressDialog builderProgress(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * Posts the notification under id; light holds the colour and the on and off times in ms.
     */
    @SuppressWarnings("deprecation")
    public NotificationManager setNotification(int id, int number, int icon, String title, String text, boolean autoCancel, long[] vibration, int[] light) {
        NotificationManager manager = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26, so older devices take the builder without a channel. The
        // channel is made on each call under the same id and named after the current title.
        if (ServiceSensor.APIVersion >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(myContext, CHANNEL_ID);
        } else builder = new Notification.Builder(myContext);
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for pending
        // intents from API 31.
        Intent intent = new Intent(myContext, MainActivity.class);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setNumber(number).setAutoCancel(autoCancel)
                .setContentIntent(PendingIntent.getActivity(myContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // An empty vibration array leaves the builder's default. The light values are used only
        // when there are exactly three: colour, on ms and off ms.
        if (vibration.length > 0) builder.setVibrate(vibration);
        if (light.length == 3) builder.setLights(light[0], light[1], light[2]);
        // Posting under an id that is already shown replaces that notification, so each id shows
        // one notification at a time.
        manager.notify(id, builder.build());
        return manager;
    }
}
