/*
 * Gson reads the reply's "notificationDataResponse" key into one entity, which the getter returns
 * as parsed, or null when that key was absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;

/**
 * The content of a pushed notification.
 */
public class NotificationDataResponse extends BaseResponse {

    @SerializedName("notificationDataResponse")
    private NotificationResponseEntity mNotificationDataResponse;

    public NotificationResponseEntity getNotificationDataResponse() {
        return mNotificationDataResponse;
    }
}
