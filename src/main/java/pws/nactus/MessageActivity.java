/*
 * Shows a chat thread between the signed-in user, read from SessionManager, and the user whose id
 * arrives as the "userId" extra, and lets the user send messages. On creation it loads the thread
 * with a "getchat" request. It also registers a receiver that appends "ACTION_NEW_MESSAGE"
 * broadcasts from that same user, and it loads banned words from the abusive.json asset. onClick
 * rejects any message containing a banned word as a whole word, then posts a "sendchat" request.
 * Both replies return through onTaskComplete under service types 1 and 12, and they rebuild or
 * extend chatItems and its adapter. While the screen is open,
 * MyFirebaseMessagingService.appContext points at it; onDestroy clears that, unregisters the
 * receiver and starts ChatMesageService with both user ids.
 */
package pws.nactus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pws.nactus.dto.ChatDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.receivers.ChatMesageService;
import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class MessageActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private ListView chatList;
    /**
     * Null until the first getchat reply or a matching broadcast arrives. Each getchat reply swaps
     * in a new list and a new adapter built on it.
     */
    private LinkedList<ChatDTO> chatItems;
    private EditText chatText;
    /**
     * Stays null when the asset cannot be loaded, and onClick then skips the banned-word check.
     */
    private List<String> abusive;

    /**
     * Parsed from the stored session JSON. Its id is sent as "from_c" in every request and it is
     * the sender shown on the user's own messages.
     */
    private UserDTO userDTO;
    private MyAdpter chatAdpter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Messages");
        Gson gson = CommonUtil.getGson();
        SessionManager sessionManager = new SessionManager(this);
        String strUserInfo = sessionManager.getUserIngo();
        userDTO = gson.fromJson(strUserInfo, UserDTO.class);
        // A static field, so it holds the most recently created MessageActivity until an onDestroy
        // clears it.
        MyFirebaseMessagingService.appContext = this;
        // Must come after userDTO is read, because initialize sends the getchat request using the
        // user's id.
        initialize();
        // Loaded after the getchat request has gone out, since only sending needs this list.
        String jsonabusive = CommonUtil.loadJSONFromAsset(this, "abusive.json");

        if (jsonabusive != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Expects a JSON array of strings.
            abusive = gson.fromJson(jsonabusive, type);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled as Back and ends the screen the same way.
                onBackPressed();

                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The other user's id from the "userId" extra, or 0 when the extra is missing. Incoming
     * broadcasts are kept only when their senderId equals it.
     */
    public int driverId;

    private void initialize() {
        Intent extras = getIntent();
        driverId = extras.getIntExtra("userId", 0);
        MyFirebaseMessagingService.appContext = this;
        // The receiver is registered with the context rather than locally, so onDestroy must
        // unregister it.
        if (activityReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_NEW_MESSAGE");
            registerReceiver(activityReceiver, intentFilter);
        }
        chatList = (ListView) findViewById(R.id.lst_chat);
        findViewById(R.id.btn_send).setOnClickListener(this);
        chatText = (EditText) findViewById(R.id.et_message);
        if (getIntent().getExtras() != null) {
            driverId = getIntent().getIntExtra("userId", 0);

        }
        // Runs last so that chatList is already found when the reply is handled.
        getChatItems();
    }

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds a chat item from the broadcast's "message", "sender" and "senderId" extras,
            // stamped with the current time.
            ChatDTO item = new ChatDTO();
            ChatDTO chat = new ChatDTO();
            chat.setMsg(intent.getExtras().getString("message"));
            chat.setTime(CommonUtil.getCurrentDateTime());
            item.setChat(chat);
            UserDTO user = new UserDTO();

            user.setFirst_name(intent.getExtras().getString("sender"));
            user.setId(intent.getExtras().getInt("senderId"));

            item.setSender(user);
            item.setTime(CommonUtil.getCurrentDateTime());
            if (item.getSender().getId() == driverId) {

                // A broadcast that arrives before the getchat reply creates the list and adapter
                // itself, and a later getchat reply replaces both.
                if (chatItems == null) {
                    chatItems = new LinkedList<>();
                }
                if (chatAdpter == null) {
                    chatAdpter = new MyAdpter(chatItems);
                    chatList.setAdapter(chatAdpter);
                }
                chatItems.add(item);
                chatAdpter.notifyDataSetChanged();
                // Scrolls to the newest message; for example, after the fifth item it selects
                // index 4.
                chatList.setSelection(chatItems.size() - 1);
            }

        }
    };

    /**
     * getItem and getItemId both return the position itself rather than the chat item.
     */
    class MyAdpter extends BaseAdapter {


        /**
         * The same list object the activity passed in, so adding to that list and calling
         * notifyDataSetChanged shows the new item.
         */
        LinkedList<ChatDTO> chatItems;

        public MyAdpter(LinkedList<ChatDTO> chatItems) {
            this.chatItems = chatItems;

        }

        @Override
        public int getCount() {
            return chatItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return view;
        }
    }


    public void getChatItems() {

        // Offline, no history is requested and chatItems stays as it was.
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("action", "getchat");
        parms.put("from_c", String.valueOf(userDTO.getId()));
        parms.put("to_c", String.valueOf(driverId));
        // Service type 1 routes the reply to the history branch.
        RequestCall request = new RequestCall(this, parms, null, this, 1);

    }

    @Override
    public void onClick(View view) {
        // The network check comes first, so offline taps do nothing, even for an empty message.
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        Map<String, String> parms = new HashMap<String, String>();
        boolean flag = false;
        if (view.getId() == R.id.btn_send) {
            if (chatText.getText().toString().length() != 0) {
                if (filterChat(chatText.getText().toString())) {
                    if (abusive != null) {
                        String skills = chatText.getText().toString();
                        for (String subject : abusive) {
                            // The message and the word are both lower-cased and trimmed, so case
                            // is ignored. isContain then requires word boundaries, so "bad"
                            // matches "so bad today" but not "badge".
                            if (isContain(skills.trim().toLowerCase(), subject.toLowerCase().trim())) {
                                CommonUtil.errorAleart(this, "", "Abusive word " + subject + " not allowed.");
                                flag = true;
                                // The first banned word found is named in an alert and stops the
                                // send. The typed text is kept.
                                return;


                            }
                        }
                    }
                    if (!flag) {
                        parms.put("action", "sendchat");
                        parms.put("from_c", String.valueOf(userDTO.getId()));
                        parms.put("to_c", String.valueOf(driverId));
                        // The untrimmed text is sent, and it is read from chatText again when the
                        // reply arrives.
                        parms.put("msg", chatText.getText().toString());
                        RequestCall request = new RequestCall(this, parms, null, this, 12);
                    }


                }
            }
        }
    }

    private static boolean isContain(String source, String subItem) {
        // Wraps the word in \b word boundaries and reports whether it occurs anywhere in source.
        String pattern = "\\b" + subItem + "\\b";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(source);
        return m.find();

    }

    private boolean filterChat(String chat) {

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cleared before unregistering, so the static field no longer points at this closing
        // screen.
        MyFirebaseMessagingService.appContext = null;
        unregisterReceiver(activityReceiver);
        // Both user ids are passed as strings under "from" and "to".
        Intent i = new Intent(this, ChatMesageService.class);
        i.putExtra("from", String.valueOf(userDTO.getId()));
        i.putExtra("to", String.valueOf(driverId));
        startService(i);
        super.onDestroy();
    }

    @Override
    public void onTaskComplete(String result, int serviceType) {
        if (serviceType == 1) {
            if (result != null && !result.equals("")) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = (JsonObject) jsonParser.parse(result);

                    // Needs a nonzero status and a "chats" value that is present and not JSON
                    // null. Otherwise an empty list and adapter are installed and no messages are
                    // shown.
                    if (jsonObject.get("status").getAsInt() != 0 && !jsonObject.get("chats").toString().equals("null")) {
                        Type type = new TypeToken<LinkedList<ChatDTO>>() {
                        }.getType();

                        // The new list replaces any messages that broadcasts added before this
                        // reply.
                        chatItems = new Gson().fromJson(jsonObject.getAsJsonArray("chats"), type);
                        if (chatItems == null) {
                            chatItems = new LinkedList<>();
                        }
                        chatAdpter = new MyAdpter(chatItems);
                        chatList.setAdapter(chatAdpter);
                        chatList.setSelection(chatItems.size() - 1);
                    } else {
                        chatItems = new LinkedList<>();
                        chatAdpter = new MyAdpter(chatItems);
                        chatList.setAdapter(chatAdpter);
                    }

                } catch (Exception ex) {
                    // Any parse failure, including a missing "status" key, shows a retry alert.
                    CommonUtil.errorAleart(this, "", "Unable to get response. Please try again");

                }
            }

        } else if (serviceType == 12) {
            if (result != null && !result.equals("")) {
                boolean sent;
                try {
                    JsonObject jsonObject = (JsonObject) new JsonParser().parse(result);
                    // A nonzero status means the message was sent. An unparsable reply or a
                    // missing status counts as a failure.
                    sent = jsonObject.get("status").getAsInt() != 0;
                } catch (Exception ex) {
                    sent = false;
                }
                if (!sent) {
                    CommonUtil.errorAleart(this, "", "Unable to send message. Please try again");
                    return;
                }
                Gson gson = new Gson();
                // The reply is also read as a ChatDTO. Its chat and sender are then set locally
                // from the typed text and the current user.
                ChatDTO userChat = gson.fromJson(result, ChatDTO.class);
                ChatDTO chat = new ChatDTO();

                chat.setMsg(chatText.getText().toString());
                chat.setTime(CommonUtil.getCurrentDateTime());
                userChat.setChat(chat);
                // Copies the user's name into first_name, the field that incoming broadcasts fill
                // for their senders.
                userDTO.setFirst_name(userDTO.getName());
                userChat.setSender(userDTO);


                if (chatItems == null) {
                    chatItems = new LinkedList<>();
                    chatAdpter = new MyAdpter(chatItems);
                    chatList.setAdapter(chatAdpter);

                } else {
                    chatItems.add(userChat);
                    chatText.setText("");
                    chatAdpter.notifyDataSetChanged();
                    // Scrolls to the message just added.
                    chatList.setSelection(chatItems.size() - 1);

                }
            }

        }
    }
}
