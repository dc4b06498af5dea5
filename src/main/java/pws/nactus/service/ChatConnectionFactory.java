/*
 * Keeps one static Smack XMPP connection and turns chat traffic into app data. connect opens the
 * socket, logs in, announces presence and then calls initialize, which reads the roster and
 * registers the chat and message-event listeners. Incoming chat messages arrive in processMessage,
 * which builds a ServerChatDTO, may post a notification and sends an app-local broadcast through
 * the static instance. Outgoing messages are built by sendMessage or sentMessage on the same
 * static connection. setContext must be called on the instance in use before chats, notifications
 * or broadcasts, since all of them read the context field.
 */
package pws.nactus.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.DefaultMessageEventRequestListener;
import org.jivesoftware.smackx.MessageEventManager;

import pws.nactus.R;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.ServerChatDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.ObjectFactory;
import pws.nactus.util.SessionManager;
import pws.nactus.util.Utils;

/**
 * An Android Service that is also a MessageListener; getInstance and getnew create it as a plain
 * object, and every instance shares the static connection.
 */
public class ChatConnectionFactory extends Service implements MessageListener {
    /**
     * Used for SessionManager, notification building and broadcasts; only setContext assigns it,
     * so it is null until then.
     */
    public Context context;
    /**
     * Lazily created singleton; processMessage always broadcasts through this instance, not
     * through the object that received the message.
     */
    public static ChatConnectionFactory instance;
    public static Context appContext;
    /**
     * When non-null, processMessage casts it to pws.nactus.Chat and compares its driverId with the
     * sender id, to skip notifying about the conversation already on screen.
     */
    public static Context appContext1;
    /**
     * Set by connect and cleared by disconnectConnection; shared by all instances, including those
     * from getnew.
     */
    public static XMPPConnection connection;
    /**
     * Overwritten for each roster entry in initialize, so after the loop it holds only the last
     * entry.
     */
    UserDTO userDTO;
    private Roster roster;
    private SessionManager sessionManager;
    ServerChatDTO chatDTO1;

    /**
     * Recomputed from the connection's full user address for every incoming message.
     */
    private String loginedUsername;

    /**
     * Each call, including ones that return an existing instance, also ensures the PlaneWebChat
     * directory exists under external storage; the mkdirs result is ignored.
     */
    public static synchronized ChatConnectionFactory getInstance() {
        if (instance == null) {
            instance = new ChatConnectionFactory();
        }

        new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/PlaneWebChat/")
                .mkdirs();

        return instance;
    }

    /**
     * Returns a new object that is not stored in instance, though it still shares the static
     * connection.
     */
    public static synchronized ChatConnectionFactory getnew() {
        return new ChatConnectionFactory();
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null if either connecting or logging in throws XMPPException, otherwise the
     * logged-in connection after initialize. ip_address is the socket host and host the XMPP
     * service name; a non-numeric port throws NumberFormatException before any connection is
     * tried.
     */
    public XMPPConnection connect(String username, String password, String ip_address, String host, String port) {

        ConnectionConfiguration connConfig = new ConnectionConfiguration(ip_address, Integer.parseInt(port),
                host);
        // SASL is turned off, so login below does not negotiate SASL mechanisms.
        connConfig.setSASLAuthenticationEnabled(false);

        try {
            connection = new XMPPConnection(connConfig);
            connection.connect();
            Log.i("XMPPClient", "[SettingsDialog] Connected to " + connection.getHost());
        } catch (XMPPException ex) {
            Log.e("XMPPClient", "[SettingsDialog] Failed to connect to " + connection.getHost());
            Log.e("XMPPClient", ex.toString());
            return null;
        }
        try {
            // The resource is "Smack" plus the millisecond clock, so each login gets a distinct
            // resource; processMessage later strips the "/Smack" part back off the full address.
            String ressource = "Smack" + new Date().getTime();
            connection.login(username, password, ressource);
            Log.i("XMPPClient", "Logged in as " + connection.getUser());

            // Set the status to available
            Presence presence = new Presence(Presence.Type.available);
            // Available presence marks this user online so the server routes chat messages to this
            // session.
            connection.sendPacket(presence);

        } catch (XMPPException ex) {
            Log.e("XMPPClient", "[SettingsDialog] Failed to log in as " + username);
            Log.e("XMPPClient", ex.toString());
            return null;
        }

        initialize();

        return connection;
    }

    /**
     * Requires a logged-in connection. Blocks the calling thread for two seconds, walks the
     * roster, then registers listeners; each call adds another pair of listeners to the
     * connection.
     */
    public void initialize() {

        roster = connection.getRoster();

        // Give the roster time to load before reading its entries
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // For each entry only a UserDTO is filled and the subscription type is logged; nothing is
        // stored beyond the last userDTO.
        for (RosterEntry rosterEntry : roster.getEntries()) {

            userDTO = new UserDTO();
            userDTO.setName(rosterEntry.getUser());

            Presence presence = roster.getPresence(rosterEntry.getUser());
            userDTO.setPresense(presence.getType().name());

            // "both" and any unmatched type such as "none" both log as "friends"; "from" and "to"
            // log their own names.
            if (rosterEntry.getType().toString().equals("both")) {
                Log.d("inf", "friends");
            } else if (rosterEntry.getType().toString().equals("from")) {
                Log.d("inf", "from");
            } else if (rosterEntry.getType().toString().equals("to")) {
                Log.d("inf", "to");
            } else {
                Log.d("inf", "friends");
            }
        }

        addPacketListener(connection);
        addMessageEventListener(connection);

    }

    /**
     * Attaches a message-event request handler: delivered and offline requests are only logged,
     * while displayed and composing requests are answered back to the sender with the same packet
     * id.
     */
    private void addMessageEventListener(XMPPConnection connection) {
        MessageEventManager em = new MessageEventManager(connection);

        DefaultMessageEventRequestListener messageEventRequestListener = new DefaultMessageEventRequestListener() {
            @Override
            public void deliveredNotificationRequested(String from,
                                                       String packetID, MessageEventManager messageEventManager)
                    {
                super.deliveredNotificationRequested(from, packetID,
                        messageEventManager);
                System.out
                        .println("Delivered Notification Requested (" + from
                                + ", " + packetID + ")");
            }

            @Override
            public void displayedNotificationRequested(String from,
                                                       String packetID, MessageEventManager messageEventManager)
                    {
                super.displayedNotificationRequested(from, packetID,
                        messageEventManager);
                // Send to the message's sender that the message was displayed.
                messageEventManager.sendDisplayedNotification(from, packetID);
            }

            @Override
            public void composingNotificationRequested(String from,
                                                       String packetID, MessageEventManager messageEventManager)
                    {
                super.composingNotificationRequested(from, packetID,
                        messageEventManager);
                // Send to the message's sender that the message's receiver is composing a reply.
                messageEventManager.sendComposingNotification(from, packetID);
                System.out
                        .println("Notification Requested (" + from + ", "
                                + packetID + ")");
            }

            @Override
            public void offlineNotificationRequested(String from,
                                                     String packetID, MessageEventManager messageEventManager)
                    {
                super.offlineNotificationRequested(from, packetID,
                        messageEventManager);
                System.out
                        .println("Offline Notification Requested (" + from
                                + ", " + packetID + ")");
            }
        };

        em.addMessageEventRequestListener(messageEventRequestListener);
    }

    private void addPacketListener(XMPPConnection connection) {

        // Every chat on this connection, whether opened here or started by an incoming message,
        // gets this object as its listener, so all chat messages reach processMessage.
        connection.getChatManager().addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean b) {
                chat.addMessageListener(ChatConnectionFactory.this);
            }
        });
    }

    /**
     * setPackage limits delivery to receivers inside this app; receivers listen for
     * ACTION_NEW_MESSAGE and read the DTO from the CHAT_MESSAGE_ID extra.
     */
    protected void sendMessageBroadcast(ServerChatDTO chatDTO) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("ACTION_NEW_MESSAGE");
        intent.putExtra("CHAT_MESSAGE_ID", chatDTO);
        context.sendBroadcast(intent);
    }



    /**
     * Sends the body straight to the userName address with all four event notification requests
     * attached; when connection is null nothing is sent and no error is raised.
     */
    public void sentMessage(ServerChatDTO object) {
        String user = object.getUserName();
        String chat = object.getChat();
        Message newMessage = new Message(user, Message.Type.chat);
        newMessage.setBody(chat);
        if (connection != null) {
            MessageEventManager.addNotificationsRequests(newMessage, true, true,
                    true, true);
            connection.sendPacket(newMessage);

            newMessage.getPacketID();
        }
    }

    /**
     * Requires connect to have run, since connection is dereferenced directly; returns null when
     * the connection has dropped. The peer address is the username followed by
     * ObjectFactory.CHAT_IP.
     */
    public Chat CreateChat(ChatUser chatUser) {
        sessionManager = new SessionManager(context);
        if (connection.isConnected()) {

            Chat chat = connection.getChatManager().createChat(chatUser.getUsername() + ObjectFactory.CHAT_IP, this);
            return chat;
        } else
            return null;
    }

    /**
     * Returns the new message's packet id, also when chat is null and nothing was sent; returns
     * null only if sending throws XMPPException.
     */
    public String sendMessage(Chat chat, ServerChatDTO chatDTO) {
        try {
            Message msg = new Message(String.valueOf(chatDTO.getUserId()), Message.Type.chat);
            msg.setBody(chatDTO.getChat());
            msg.setProperty("messageType", chatDTO.getMessageType());
            // The subject carries the trimmed first name and sender id joined by "==", e.g. first
            // name "Sam " and id 42 give "Sam==42", which processMessage splits back into ["Sam",
            // "42"].
            msg.setSubject(String.valueOf(chatDTO.getFirst_name().trim() + "==" + chatDTO.getUserId()));
            msg.setFrom(String.valueOf(chatDTO.getUserId()));
            msg.setTo(String.valueOf(chatDTO.getReceiver_id()));
            if (chat != null)
                chat.sendMessage(msg);
            String packetID = msg.getPacketID();
            return packetID;
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts the text notification only when the notification setting is on; both length branches
     * build the same notification, differing only in builder call order. Any exception is printed
     * and swallowed, so callers never see a failure.
     */
    private void sendNotification(Intent notificationIntent, String messageTitle, String l) {
        if (l.length() <= 50) {
            try {
                if (sessionManager == null)
                    sessionManager = new SessionManager(context);
                if (sessionManager.isNotificationOn()) {

                    String CHANNEL_ID = context.getString(R.string.notification_channel_id);
                    // The PendingIntent to launch our activity if the user selects this notification
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Log.i("LOG_context", context + "-value");

                    Bitmap alarmIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_anand_aim);

                    NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // From Android O a notification needs an existing channel; it is created on
                    // every call, with the channel id from resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Nactus", NotificationManager.IMPORTANCE_HIGH);
                        mManager.createNotificationChannel(channel);

                    }
                    // The fixed tag "Message" and id 27 make each new message replace the previous
                    // notification instead of stacking.
                    mManager.notify("Message", 27, new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(messageTitle)
                            .setLargeIcon(alarmIcon)
                            .setContentText(CommonUtil.unescapeJavaString(l))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(CommonUtil.unescapeJavaString(l)))
                            .setAutoCancel(true)
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setContentIntent(contentIntent).build());
                    Log.i("notification", "Fired from nactus");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (sessionManager == null)
                    sessionManager = new SessionManager(context);
                if (sessionManager.isNotificationOn()) {
                    String CHANNEL_ID = context.getString(R.string.notification_channel_id);
                    // The PendingIntent to launch our activity if the user selects this notification
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Log.i("LOG_context", context + "-value");

                    Bitmap alarmIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_anand_aim);

                    NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Nactus", NotificationManager.IMPORTANCE_HIGH);
                        mManager.createNotificationChannel(channel);

                    }
                    mManager.notify("Message", 27, new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(messageTitle)
                            .setLargeIcon(alarmIcon)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(CommonUtil.unescapeJavaString(l)))
                            .setAutoCancel(true)
                            .setContentText(CommonUtil.unescapeJavaString(l))
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setContentIntent(contentIntent).build());
                    Log.i("notification", "Fired from nactus");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The body is split on two spaces. If the first part ends in png, jpg or jpeg it is downloaded
     * as the big picture; otherwise the second part is downloaded and scaled to 300x200. For
     * "a.png  note" the first branch runs; for a body with no double space and no image ending,
     * parts[1] throws ArrayIndexOutOfBoundsException, which escapes to processMessage.
     */
    private void sendImageNotification(Intent notificationIntent, String messageTitle, String l) {
        String[] parts = l.split("  ");

        NotificationCompat.BigPictureStyle bigPictureStyle = null;
        try {

            if (
                    parts[0].endsWith("png") ||
                            parts[0].endsWith("jpg") ||
                            parts[0].endsWith("jpeg")
            ) {
                // The download runs on the calling thread.
                Bitmap bmp = BitmapFactory.decodeStream(new URL(parts[0]).openConnection().getInputStream());
                bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bmp);
                bigPictureStyle.setSummaryText("New image Received.");
            } else {
                Bitmap bmp = null;
                bmp = BitmapFactory.decodeStream(new URL(parts[1]).openConnection().getInputStream());
                Bitmap source = Bitmap.createScaledBitmap(bmp, 300, 200, true);
                bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(source);
                bigPictureStyle.setSummaryText("New file Received.");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (sessionManager == null)
                sessionManager = new SessionManager(context);
            // Same gating and channel setup as sendNotification, but with the app_icon large icon
            // and the picture style instead of text.
            if (sessionManager.isNotificationOn()) {
                String CHANNEL_ID = context.getString(R.string.notification_channel_id);
                // The PendingIntent to launch our activity if the user selects this notification
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Log.i("LOG_context", context + "-value");

                Bitmap alarmIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

                NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Nactus", NotificationManager.IMPORTANCE_HIGH);
                    mManager.createNotificationChannel(channel);

                }

                mManager.notify("Message", 27, new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(alarmIcon)
                        .setContentTitle(messageTitle)
                        .setAutoCancel(true)
                        .setStyle(bigPictureStyle)
                        .setSound(alarmSound)
                        .setContentIntent(contentIntent).build());
                Log.i("notification", "Fired from nactus");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Messages with no body, such as event notifications, are ignored. Otherwise it builds a DTO
     * with status 2 and send type 1, and for messages whose sender differs from the computed login
     * name it decodes the subject, may notify and then broadcasts.
     */
    @Override

    public void processMessage(Chat chat, Message message) {
        if (message.getBody() != null) {
            String from = StringUtils.parseBareAddress(message.getFrom());
            String body = message.getBody();
            Log.i("XMPPClient", "Got text [" + body + "] from [" + from + "]");
            ServerChatDTO chatDTO = new ServerChatDTO();
            chatDTO.setChat(message.getBody());
            chatDTO.setUserName(from);
            chatDTO.setMessageId(message.getPacketID());
            chatDTO.setChatDate(Utils.getCurrentDateTime());
            chatDTO.setChatStatus(2);
            if (message.getProperty("messageType") != null)
                chatDTO.setMessageType(Integer.parseInt(String.valueOf(message.getProperty("messageType"))));
            chatDTO.setSendType(1);

            // For a full address "9876@host/Smack123", removing "/Smack" gives "9876@host123" and
            // cutting at the last "@" leaves "9876".
            loginedUsername = connection.getUser().replace("/Smack", "");
            loginedUsername = loginedUsername.substring(0, loginedUsername.lastIndexOf("@"));
            if (!from.equals(loginedUsername)) {

                ChatUser chatUser = new ChatUser();
                // Subject carries "<first name>==<sender id>"
                String[] parts = message.getSubject().split("==");

                Log.i("notification", parts[0] + "-value1");
                Log.i("notification", parts[1] + "-value1");
                chatUser.setFirst_name(parts[0]);
                Log.i("setFirst_name", parts[0] + "-value1");
                // The phone number is the local part of the bare sender address, e.g. "9876" from
                // "9876@host".
                chatUser.setPhoneNo(chatDTO.getUserName().split("@")[0]);
                Log.i("setPhoneNo", chatDTO.getUserName().split("@")[0] + "-value1");
                chatUser.setId(Integer.parseInt(parts[1]));
                Log.i("setId", parts[1] + "-value1");


                Intent i = new Intent(context, pws.nactus.Chat.class);
                i.putExtra("user_object", chatUser);

                try {
                    // With a chat screen registered, a notification is posted only when it shows a
                    // different sender id; with none registered, every message notifies. Message
                    // type 2 selects the picture notification.
                    if (ChatConnectionFactory.appContext1 != null) {
                        if (((pws.nactus.Chat) appContext1).driverId != Integer.parseInt(parts[1])) {
                            Log.i("Chat_notification", parts[0] + "-value");

                            if (chatDTO.getMessageType() == 2) {
                                sendImageNotification(i, parts[0] + " has sent you message", chatDTO.getChat());
                            } else {
                                sendNotification(i, parts[0] + " has sent you message", chatDTO.getChat());
                            }
                        }
                    } else {
                        Log.i("notification", parts[0] + "-value");

                        if (chatDTO.getMessageType() == 2) {
                            sendImageNotification(i, parts[0] + " has sent you message", chatDTO.getChat());
                        } else {
                            sendNotification(i, parts[0] + " has sent you message", chatDTO.getChat());
                        }
                    }
                    // Runs only if the notification step did not throw; an exception from the
                    // cast, the id parse or sendImageNotification skips the broadcast.
                    instance.sendMessageBroadcast(chatDTO);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

    }

    /**
     * After this, sentMessage silently does nothing and CreateChat throws until connect runs
     * again.
     */
    public void disconnectConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; nothing here
        // reconnects on restart.
        return START_STICKY;
    }




}
