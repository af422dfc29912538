package net.telsavel.way;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Robolectric has no SMS service, which SmsManager asks for the subscription whose encoding
 * divides a message: here it is the first one.
 */
@Implements(SmsManager.class)
public class ShadowSms extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        return SmsMessage.fragmentText(text, 1);
    }
}
