// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: registers
// without a network and reads message types from the intents delivered to the app.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Cloud messaging for this app: a registration id, and the type of a received message.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging sInstance;
    private String mRegistrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * @return the intent's "message_type" extra; a plain message has none
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    /**
     * @return this install's registration id, made on the first call
     * @throws IOException when no sender id is given
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        if (mRegistrationId == null) {
            mRegistrationId = "reg-" + UUID.randomUUID();
        }
        return mRegistrationId;
    }
}
