/*
 * Handles incoming GCM push intents on the IntentService worker thread. For a data message with
 * non-empty extras, and only while the enable_gcm_push flag is set, it splits the "message" extra
 * into a record id and a code and asks the server for the notification's details through the
 * shared Communicator queue. On a good response the entity is enriched with the local child's name
 * and gender, written to the "notifications" table, broadcast, and posted in the status bar.
 * Server or Volley failures post an error notification instead. The three fields set in onCreate
 * must exist before any helper runs.
 */
package com.ixrania.surfie.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.LauncherActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.GenericVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetNotificationDataRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.NotificationDataResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.utils.Logger;

import java.util.regex.PatternSyntaxException;

/*
 * This class (GcmIntentService) handles and processes received push notifications.
 * When received, they are processed and what they represent is stored to a local SQL database.
 * */
public class GcmIntentService extends IntentService {
    /**
     * TAG names the worker thread and logs intent handling. NOTIFICATION_TAG is used for parsing,
     * server and database logs.
     */
    private static final String TAG = "GcmIntentService";
    private static final String NOTIFICATION_TAG = "NotificationDB";

    /**
     * Set once in onCreate and read by the helpers below, so none of them may run before onCreate.
     */
    private NotificationDbHelper mDbHelper;
    private Communicator mCommunicator;
    private NotificationManager mNotifyMgr;

    /**
     * IntentService needs a name for its worker thread, and TAG is reused for it.
     */
    public GcmIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDbHelper = NotificationDbHelper.getInstance(getApplicationContext());
        mCommunicator = Communicator.getInstance(getApplicationContext());
        mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only plain data messages are processed. Deleted-message and send-error notices are
            // only logged, and a send error falls through into default, which does nothing more.
            switch (messageType) {
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    Logger.i(TAG, "Received: " + extras.toString());

                    // The enable_gcm_push boolean resource gates processing. When it is false the
                    // message is only logged, and the wake lock is still released below.
                    if (getApplicationContext().getResources().getBoolean(R.bool.enable_gcm_push)) {
                        processPushNotification(extras.getString("message"));
                    }
                    break;

                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                    Log.e(TAG, "Deleted messages on server: " + extras.toString());
                    break;

                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    Log.e(TAG, "Send error: " + extras.toString());
                default:
                    break;
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * The message holds '#'-separated fields: index 1 is the DB id, index 2 the code, and index 0
     * is ignored. For example, "x#17#42" gives dbId 17 and receivedCode 42. A null message ends up
     * in the NullPointerException handler, and one with fewer than three fields is dropped too.
     */
    private void processPushNotification(String message) {
        try {
            String[] splits = message.split("#");
            int dbId = Integer.parseInt(splits[1]);
            int receivedCode = Integer.parseInt(splits[2]);

            getNotificationDataFromServer(receivedCode, dbId);
        } catch (NullPointerException e) {
            Log.e(NOTIFICATION_TAG,
                    "Parsed message is null. Unable to process push notification.");
            e.printStackTrace();
        } catch (PatternSyntaxException e) {
            Log.e(NOTIFICATION_TAG,
                    "Unable to parse message. Unable to process push notification.");
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Log.e(NOTIFICATION_TAG,
                    "Message ID/serial cannot be parsed to integer values. Unable to process push notification.");
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.e(NOTIFICATION_TAG,
                    "Message has fewer than three fields. Unable to process push notification.");
        }
    }

    /**
     * processPushNotification passes the parsed code as serial and the parsed DB id as messageId.
     * Results come back through the two listeners built here, not as a return value.
     */
    private void getNotificationDataFromServer(final int serial, final int messageId) {
        Class<NotificationDataResponse> forClass = NotificationDataResponse.class;
        ResponseListener<NotificationDataResponse> responseListener =
                new ResponseListener<NotificationDataResponse>() {
                    @Override
                    public void onGoodResponse(NotificationDataResponse response) {
                        // A null response, or one without an entity, is dropped: nothing is stored
                        // and no status bar notification appears.
                        if(response != null && response.getNotificationDataResponse() != null){
                            long currentTime = System.currentTimeMillis();
                            NotificationResponseEntity entity = response.getNotificationDataResponse();
                            // The receive time set here is reused later as the status bar
                            // notification id and as the pending intent's request code.
                            entity.setReceivedDate(currentTime);
                            entity.setDBId(serial);
                            // The child is looked up by profile id as a string. If no child is
                            // found, an empty name and Gender.UNKNOWN are used so the title can
                            // still be built.
                            ChildDataResponseEntity child = ChildDataDbHelper.getInstance(getApplicationContext()).getChildFromDb(String.valueOf(entity.getProfileId()));
                            entity.setChildName(child != null ? child.getName() : "");
                            entity.setChildGender(child != null ? child.getGender() : Gender.UNKNOWN);

                            // The row is written and the broadcast sent before the status bar
                            // notification is posted.
                            addNotificationToDB(entity);
                            showNotificationInStatusBar(entity);
                        }
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity errorResponse) {
                        // Server errors are logged and then shown as an error notification, with
                        // the text resolved against the application context.
                        Log.e(NOTIFICATION_TAG, errorResponse.getString(null));
                        showBadNotification(errorResponse.getString(getApplicationContext()));
                    }
                };

        GenericVolleyErrorListener errorListener = new GenericVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(NOTIFICATION_TAG, "Failure: " + error.toString());
                // Volley failures are turned into a user-facing message and shown the same way.
                showBadNotification(ErrorDialogVolleyErrorListener.getUserFriendlyErrorMessage(getApplicationContext(), error));
            }
        };

        // The request uses the DEV URL prefix and carries both numbers plus the ErrorCodes.OK key.
        GetNotificationDataRequest request = new GetNotificationDataRequest<>(
                forClass, responseListener, errorListener, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        request.setData(serial, messageId, ErrorCodes.OK.key());
        // Only the wrapped request is queued. The listeners above are invoked by the queue when it
        // delivers a result.
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    /**
     * Writes the entity as a row of the notifications table. Only if the write succeeds is the
     * new-notification action broadcast to registered receivers.
     */
    private void addNotificationToDB(NotificationResponseEntity response) {
        if(response == null){
            return;
        }

        Logger.d(NOTIFICATION_TAG, "Adding to DB: " + response.toString());

        ContentValues values = response.toContentValue();
        // SQLiteDatabase.replace inserts the row, or replaces a row that clashes on a unique key,
        // and returns -1 on failure.
        long rowId = mDbHelper.getDatabase().replace("notifications", null,
                values);
        if (rowId == -1) {
            Logger.e(NOTIFICATION_TAG, "An error occurred. Unable to add notification to DB.");
        } else {
            //Notify listeners of new notification insertion.
            Intent intent = new Intent("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION");
            sendBroadcast(intent);
        }
    }

    /**
     * Posts a tappable notification that reopens LauncherActivity with the entity's action and
     * child profile id. A null entity shows nothing.
     */
    private void showNotificationInStatusBar(NotificationResponseEntity notification) {

        if (notification == null) {
            return;
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String notificationStatusTitle = getString(R.string.notification_status_title, getString(R.string.brand_product_name));
        // The body text is the notification id's title, filled in with the child's name and
        // gender.
        String notificationStatusMessage = notification.getNotificationId().getTitle(getApplicationContext(), notification.getChildName(), notification.getChildGender());

        Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);

        // NEW_TASK is required to start an activity from a service. CLEAR_TOP with SINGLE_TOP
        // reuses an existing LauncherActivity on top of the task instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The action extra reuses the broadcast action string as its key. The profile id is passed
        // as a String. A missing or unmapped action is sent as no action.
        intent.putExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION", notification.getAction() != null
                ? notification.getAction().key() : NotificationActions.ACTION_NO_ACTION.key());
        intent.putExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID", String.valueOf(notification.getProfileId()));

        // The request code is the notification id, so each notification keeps its own pending
        // intent; FLAG_CANCEL_CURRENT only replaces one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), (int) notification.getReceivedDate(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSound(alarmSound)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(notificationStatusTitle)
                        .setContentText(notificationStatusMessage)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);


        // BigTextStyle lets long messages expand, and it is applied only from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(notificationStatusMessage));
        }
        Notification notif = mBuilder.build();
        // The id is the receive time cast to int, which keeps the low 32 bits: 1,000,000,000,000
        // ms gives -727,379,968. Two notifications received in the same millisecond share an id,
        // so the later one replaces the earlier.
        mNotifyMgr.notify((int) notification.getReceivedDate(), notif);
    }

    /**
     * Shows an error notification titled with the product title plus " error!". It has no content
     * intent and is not auto-cancelled. Its id is the current time cast to int, so errors at
     * different milliseconds get separate entries.
     */
    private void showBadNotification(String message) {
        String title = getString(R.string.notification_status_title, getString(R.string.brand_product_name)) + " error!";


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSound(alarmSound)
                        .setSmallIcon(android.R.drawable.ic_notification_overlay)
                        .setContentTitle(title)
                        .setContentText(message);

        mNotifyMgr.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

}
