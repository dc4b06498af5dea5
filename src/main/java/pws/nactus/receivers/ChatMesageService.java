package pws.nactus.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.MessageActivity;
import pws.nactus.R;
import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.util.CommonUtil;

/**
 * Started when the HTTP chat screen (MessageActivity) closes, with the extras "from" (own user id) and
 * "to" (chat partner). It keeps polling the conversation (getchat) for a while and, when the partner
 * writes a new message, posts a notification that reopens the conversation.
 */
public class ChatMesageService extends Service implements AsyncTaskCompleteListener<String> {

    private static final long POLL_INTERVAL_MS = 60 * 1000;
    private static final int MAX_POLLS = 10;
    private static final int GET_CHAT = 1;

    private final Handler handler = new Handler();
    private String from, to;
    private int knownCount = -1;
    private int polls;
    private int lastStartId;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            requestChat();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null || intent.getStringExtra("from") == null || intent.getStringExtra("to") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // a new conversation was closed: watch that one from now on
        handler.removeCallbacks(poll);
        from = intent.getStringExtra("from");
        to = intent.getStringExtra("to");
        knownCount = -1;
        polls = 0;
        requestChat();
        return START_NOT_STICKY;
    }

    private void requestChat() {
        if (!CommonUtil.isNetworkConnected(this)) {
            scheduleNext();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getchat");
        params.put("from_c", from);
        params.put("to_c", to);
        new RequestCall(this, params, null, this, GET_CHAT, false);
    }

    private void scheduleNext() {
        polls++;
        if (polls < MAX_POLLS) {
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        } else {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode != GET_CHAT) {
            return;
        }
        if (result != null && result.length() != 0) {
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(result);
                if (jsonObject.get("status").getAsInt() != 0 && jsonObject.get("chats").isJsonArray()) {
                    JsonArray chats = jsonObject.getAsJsonArray("chats");
                    if (knownCount >= 0 && chats.size() > knownCount) {
                        JsonObject last = chats.get(chats.size() - 1).getAsJsonObject();
                        if (isFromPartner(last) && !isConversationOpen()) {
                            showNotification(last);
                        }
                    }
                    knownCount = chats.size();
                } else if (knownCount < 0) {
                    knownCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scheduleNext();
    }

    /** True while MessageActivity shows this very conversation (it then receives the messages itself). */
    private boolean isConversationOpen() {
        Context foreground = MyFirebaseMessagingService.appContext;
        return foreground instanceof MessageActivity && String.valueOf(((MessageActivity) foreground).driverId).equals(to);
    }

    private boolean isFromPartner(JsonObject chatItem) {
        JsonElement sender = chatItem.get("sender");
        if (sender != null && sender.isJsonObject()) {
            JsonElement id = sender.getAsJsonObject().get("id");
            return id != null && !id.isJsonNull() && id.getAsString().equals(to);
        }
        return false;
    }

    private void showNotification(JsonObject chatItem) {
        String senderName = "";
        JsonObject sender = chatItem.getAsJsonObject("sender");
        if (sender.get("first_name") != null && !sender.get("first_name").isJsonNull()) {
            senderName = sender.get("first_name").getAsString();
        }
        String text = "";
        JsonElement chat = chatItem.get("chat");
        if (chat != null && chat.isJsonObject() && chat.getAsJsonObject().get("msg") != null
                && !chat.getAsJsonObject().get("msg").isJsonNull()) {
            text = CommonUtil.unescapeJavaString(chat.getAsJsonObject().get("msg").getAsString());
        }

        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("userId", Integer.parseInt(to));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.notification_channel_id);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Nactus", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify("Message", 27, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(senderName + " has sent you message")
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
