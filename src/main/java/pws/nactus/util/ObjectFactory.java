package pws.nactus.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import pws.nactus.R;
import pws.nactus.service.ChatConnectionFactory;

/**
 * Logs the user into the XMPP chat server (through {@link ChatConnectionFactory}) with the
 * chat settings of the app: the chat server is the host of the app's server (the
 * {@code server_url} setting), on the standard XMPP client port, and the chat account is
 * the user's chat user name with the user's login password.
 */
public class ObjectFactory {

    private static final String TAG = "ObjectFactory";
    /** Standard XMPP client-to-server port. */
    private static final String CHAT_PORT = "5222";

    /** "@" + the chat domain; appended to a chat user name it gives the user's chat address (JID). */
    public static String CHAT_IP = "";

    private static ObjectFactory objectFactory;

    private ObjectFactory() {
    }

    public static synchronized ObjectFactory getObjectFactory() {
        if (objectFactory == null) {
            objectFactory = new ObjectFactory();
        }
        return objectFactory;
    }

    /**
     * Connects and logs in to the chat server on a background thread (the XMPP login blocks),
     * and starts the chat service that keeps the connection.
     */
    public void loginToChatService(Context context, final String chatUserName) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String chatHost = getChatHost(appContext);
        if (TextUtils.isEmpty(chatUserName) || TextUtils.isEmpty(chatHost)) {
            Log.w(TAG, "No chat user or chat server; chat login skipped");
            return;
        }
        CHAT_IP = "@" + chatHost;
        String password = new SessionManager(appContext).getUserPassword();
        final String chatPassword = password != null ? password : "";

        final ChatConnectionFactory chatConnectionFactory = ChatConnectionFactory.getInstance();
        chatConnectionFactory.setContext(appContext);
        try {
            appContext.startService(new Intent(appContext, ChatConnectionFactory.class));
        } catch (RuntimeException e) {
            Log.w(TAG, "Chat service not started", e);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ChatConnectionFactory.connection != null && ChatConnectionFactory.connection.isAuthenticated()) {
                        return;
                    }
                    chatConnectionFactory.connect(chatUserName, chatPassword, chatHost, chatHost, CHAT_PORT);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Chat login failed", e);
                }
            }
        }, "chat-login").start();
    }

    /** The host part of the app's server address (server_url setting). */
    private static String getChatHost(Context context) {
        String serverUrl = context.getString(R.string.server_url);
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        return Uri.parse(serverUrl).getHost();
    }
}
