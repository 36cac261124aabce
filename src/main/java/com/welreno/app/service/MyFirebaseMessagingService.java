/*
 * Handles incoming Firebase Cloud Messaging messages. A data message carries a badge count, which
 * is applied to the launcher icon and cached in SessionManager, and a type. A new_match is
 * broadcast locally to the open screen while the app is in the foreground and posted as a system
 * notification otherwise; a chat message is notified only in the background. Notifications open
 * the matching or chat screen above a rebuilt back stack, and they all share one id, so each
 * replaces the last.
 */
package com.welreno.app.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welreno.app.R;
import com.welreno.app.activities.ChatRoomActivity;
import com.welreno.app.activities.QuizAndMatchingUserActivity;
import com.welreno.app.getset.MatchedUserProfileItem;
import com.welreno.app.utils.SessionManager;

import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Serves both as the notify id and as the pending-intent request code, so a new notification
     * replaces the one shown before.
     */
    public static int NOTIFICATION_ID =100;
    private SessionManager sessionManager;

    public MyFirebaseMessagingService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;

        Log.e(TAG, "From: " + remoteMessage.getNotification());
        sessionManager = new SessionManager(getApplicationContext());

        Log.e(TAG, "Notification Body: " + remoteMessage);

        Log.e(TAG, "Notification Body: " + remoteMessage);

        if (remoteMessage.getNotification() != null) {
            handleNotification(remoteMessage.getNotification().getBody());
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", remoteMessage.getNotification().getBody());

        }

        // The badge is applied and cached in its own try, so a missing or non-numeric badge value
        // does not stop handleDataMessage from running.
        if (remoteMessage.getData().size() > 0) {
            Map map = remoteMessage.getData();
            Log.e(TAG, "Data Payload: " + map.get("message"));
            Log.e(TAG, "BADGE: " + map.get("badge"));
            try {
                ShortcutBadger.applyCount(getApplicationContext(), Integer.parseInt(map.get("badge").toString()));
                // sendNotification reads this cached count back when it sets the launcher badge.
                sessionManager.setMyLastCount(Integer.parseInt(map.get("badge").toString()));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            try {
                handleDataMessage(map);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Dispatches on the type key. A new_match is broadcast in the foreground or notified in the
     * background, a chat is notified only in the background, and any other type does nothing. A
     * missing type or message key throws and is caught below.
     */
    private void handleDataMessage(Map map) {
        try
        {
            //message will contain the Push Message

            String type = map.get("type").toString();
            String message = map.get("message").toString();


            Log.e("sendNotification", "type:" + type);
            Log.e("sendNotification", "message:" + message);


            if (type.equalsIgnoreCase("new_match")) {

                // If any of the three user keys is missing, getDataFromJson returns null and the
                // field reads below throw into the catch, so nothing is shown.
                MatchedUserProfileItem matchedUserProfileItem = getDataFromJson(map);

                // In the foreground a new match is broadcast to the open screen, which shows the
                // new-match popup (DemoBaseActivity), instead of being shown as a notification.
                if (!isAppIsInBackground(getApplicationContext()))
                {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("profile_pic", matchedUserProfileItem.profile_pic);
                    pushNotification.putExtra("user_fb_id", matchedUserProfileItem.user_fb_id);
                    pushNotification.putExtra("user_name", matchedUserProfileItem.user_name);
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                }
                else {
                    sendNotification(message, type, matchedUserProfileItem.user_fb_id, matchedUserProfileItem.profile_pic, matchedUserProfileItem.user_name);
                }

            }


            else if (type.equalsIgnoreCase("chat")) {

                MatchedUserProfileItem matchedUserProfileItem = getDataFromJson(map);

                if (isAppIsInBackground(getApplicationContext())) {
                    sendNotification(message, type, matchedUserProfileItem.user_fb_id, matchedUserProfileItem.profile_pic, matchedUserProfileItem.user_name);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts the notification. The tap target depends on pushType: new_match opens
     * QuizAndMatchingUserActivity with from=splash and the user's details, and other types opens
     * ChatRoomActivity for that user.
     */
    private void sendNotification(String messageBody, String pushType, String userId, String profilePic, String name)  {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = null;


        Log.e("sendNotification", "msg:" + messageBody);
        Log.e("sendNotification", "pushType:" + pushType);
        Log.e("sendNotification", "userId:" + userId);
        Log.e("sendNotification", "profilePic:" + profilePic);
        Log.e("sendNotification", "name:" + name);

        // The badge shows at least 1, keeping a larger count applied from the payload.
        ShortcutBadger.applyCount(getApplicationContext(), Math.max(1, sessionManager.getMyLastCount()));

        if (pushType.equals("pushNotification"))
        {
            intent = null;

        }

        else if (pushType.equals("new_match"))
        {
            intent = new Intent(this, QuizAndMatchingUserActivity.class).putExtra("from","splash").putExtra("oppid",userId)
                    .putExtra("ppic",profilePic).putExtra("message",messageBody).putExtra("oppName",name);
        }
        else {
            intent = new Intent(this, ChatRoomActivity.class).putExtra("oppid", userId)
                    .putExtra("ppic", profilePic)
                    .putExtra("oppName", name);
        }

        Log.e("Hit","Notification:"+messageBody);

        // The request code is NOTIFICATION_ID turned into a string and parsed back, which gives
        // 100.
        PendingIntent pendingIntent = getPendingIntentWithStackBuilder(intent, "" + NOTIFICATION_ID);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentTitle("Welreno")
                .setContentText(messageBody);

        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setContentIntent(pendingIntent);

        // Android O and later need a channel. Creating channel 10001 again with the same id leaves
        // it in place, so the importance given here only takes effect the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", importance);
            mChannel.enableLights(true);
            notificationBuilder.setChannelId("10001");
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }


    /*Use Stack Builder to build the back stack*/
    private PendingIntent getPendingIntentWithStackBuilder(Intent intent, String requestCode) {
        // The task stack holds any parent activities declared for QuizAndMatchingUserActivity,
        // then that activity with from=splash, then the target intent on top. Pressing back from
        // the target therefore lands on the matching screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        /*Adds the back stack*/
        stackBuilder.addParentStack(QuizAndMatchingUserActivity.class);
        /*Adds the Intent to the top of the stack*/
        stackBuilder.addNextIntent(new Intent(this, QuizAndMatchingUserActivity.class).putExtra("from","splash"));
        /*Adds the Intent that starts the Activity to the top of the stack*/
        stackBuilder.addNextIntent(intent);
        // With FLAG_UPDATE_CURRENT and a fixed request code, an earlier pending intent stays the
        // same object but takes the new extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(Integer.parseInt(requestCode), PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    private void handleNotification(String message) {


    }




    /**
     * Returns false only when a running process at exactly foreground importance lists this
     * package; in every other case it reports background. A visible app whose process is not at
     * foreground importance therefore counts as background.
     */
    public static boolean isAppIsInBackground(Context context)
    {
        boolean isInBackground=true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
        {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                for(String activeProcess : processInfo.pkgList)
                {
                    if(activeProcess.equals(context.getPackageName()))
                    {
                        //If your app is the process in foreground, then it's not in running in background
                        isInBackground=false;
                    }
                }
            }

        }
        return isInBackground;
    }

    /**
     * Reads plain map entries rather than parsing JSON text. A missing user_fb_id, user_name or
     * profile_pic key makes toString throw, and null is returned instead of a partly filled item.
     */
    private MatchedUserProfileItem getDataFromJson(Map map) {

        try {

            MatchedUserProfileItem matchedUserProfileItem = new MatchedUserProfileItem();
            matchedUserProfileItem.user_fb_id = map.get("user_fb_id").toString();
            matchedUserProfileItem.user_name = map.get("user_name").toString();
            matchedUserProfileItem.profile_pic = map.get("profile_pic").toString();
            return matchedUserProfileItem;

        } catch (Exception e) {
            return null;
        }
    }
}
