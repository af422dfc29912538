package net.telsavel.way;

import android.telephony.SmsManager;

import java.util.ArrayList;

public class MySMS {

    /**
     * Sends text to phone, in parts when one message can't hold it, and raises the alert: its
     * first char is the kind, the rest the text.
     */
    @SuppressWarnings("deprecation")
    public void send(String phone, String text, String alert, int id, int n) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(text);
        if (parts.size() > 1) smsManager.sendMultipartTextMessage(phone, null, parts, null, null);
        else smsManager.sendTextMessage(phone, null, text, null, null);
        ServiceSensor.myOperations.setIcon(alert.charAt(0), id, phone, alert.substring(1), n);
    }
}
