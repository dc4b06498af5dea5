package pws.nactus.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import pws.nactus.R;
import pws.nactus.database.AppDatabase;
import pws.nactus.database.Notification;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

/**
 * Receives the app's push messages: stores each one for the logged-in user (read by
 * NotificationFragment), tells the open screens about it through broadcasts and, when no
 * screen of the app is in the foreground, shows it as a system notification.
 * <p>
 * Data keys of a push: {@code title}, {@code message} (or {@code body}), {@code type}
 * ("message" for a chat message, with {@code sender} and {@code sender_id}; "trial" for a
 * trial class request; "map" for a join request; anything else is a general notice).
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /** The screen currently in the foreground that listens for pushes itself, or null. */
    public static Context appContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        if (title == null || title.length() == 0) {
            title = getString(R.string.app_name);
        }
        String message = data.get("message");
        if (message == null) {
            message = data.get("body");
        }
        if (message == null) {
            message = "";
        }
        String type = data.get("type");
        Log.d(TAG, "push received: " + type + " " + title);

        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.isLoggedIn() && sessionManager.getUserIngo() != null) {
            UserDTO user = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
            if (user != null) {
                AppDatabase.getAppDatabase(this).notificationDao().insert(
                        new Notification(user.getId(), title, message, type, CommonUtil.getCurrentDateTime()));
            }
        }

        sendScreenBroadcasts(type, message, data);
        sessionManager.saveIsNotification(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("event_notification"));

        if (appContext == null && sessionManager.isNotificationOn()) {
            showNotification(title, message);
        }
    }

    private void sendScreenBroadcasts(String type, String message, Map<String, String> data) {
        if (type == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        if (type.equalsIgnoreCase("message") || type.equalsIgnoreCase("chat")) {
            intent.setAction("ACTION_NEW_MESSAGE");
            intent.putExtra("message", message);
            intent.putExtra("sender", data.get("sender"));
            int senderId = 0;
            try {
                if (data.get("sender_id") != null) {
                    senderId = Integer.parseInt(data.get("sender_id"));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            intent.putExtra("senderId", senderId);
        } else if (type.equalsIgnoreCase("trial")) {
            intent.setAction("ACTION_NEW_TRIAL");
        } else if (type.equalsIgnoreCase("map")) {
            intent.setAction("ACTION_NEW_MAP");
        } else {
            return;
        }
        sendBroadcast(intent);
    }

    private void showNotification(String title, String message) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.notification_channel_id);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Nactus", NotificationManager.IMPORTANCE_HIGH));
        }
        String text = CommonUtil.unescapeJavaString(message);
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }

    @Override
    public void onNewToken(String token) {
        Constants.GCM_TOKEN = token;
        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.isLoggedIn()) {
            sessionManager.saveDeviceId(token);
        }
    }
}
