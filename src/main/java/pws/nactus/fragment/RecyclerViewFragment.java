package pws.nactus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.Chat;
import pws.nactus.R;
import pws.nactus.dto.ChatDTO;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.ServerChatDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.service.ChatConnectionFactory;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * One-to-one conversation with a chat partner, hosted by Chat. The history is read with
 * getchat and messages are sent with sendchat; messages that arrive while the screen is open
 * (broadcast ACTION_NEW_MESSAGE) are appended.
 * <p>
 * The signed-in user is the own side of the conversation; subclasses (BranchRecyclerViewFragment)
 * speak for someone else by overriding {@link #readOwnSide()}, {@link #ownIdParam()},
 * {@link #ownId()}, {@link #ownName()} and {@link #isOwn(int)}.
 */
public class RecyclerViewFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private static final int GET_CHAT = 1;
    private static final int SEND_CHAT = 12;

    private Chat chatActivity;
    private ChatUser chatUser;
    private UserDTO userDTO;
    private final ArrayList<ChatDTO> chatItems = new ArrayList<>();
    private RecyclerView chatRecyclerView;
    private EditText etMessage;
    private ChatAdapter chatAdapter;
    private String pendingMessage;

    public RecyclerViewFragment() {
    }

    public RecyclerViewFragment(Chat chatActivity, ChatUser chatUser) {
        this(chatUser);
        this.chatActivity = chatActivity;
    }

    /** Keeps the chat partner in the arguments ("user_object") so it survives re-creation. */
    protected RecyclerViewFragment(ChatUser chatUser) {
        this.chatUser = chatUser;
        Bundle args = new Bundle();
        args.putSerializable("user_object", chatUser);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (chatUser == null && getArguments() != null) {
            chatUser = (ChatUser) getArguments().getSerializable("user_object");
        }
        if (chatActivity == null && getActivity() instanceof Chat) {
            chatActivity = (Chat) getActivity();
        }
        readOwnSide();
    }

    /** Reads the own side of the conversation (here the signed-in user); called from onCreate. */
    protected void readOwnSide() {
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(getActivity()).getUserIngo(), UserDTO.class);
    }

    /** The own id sent as from_c, or null when it is unknown (then nothing is read or sent). */
    protected String ownIdParam() {
        return userDTO != null ? String.valueOf(userDTO.getId()) : null;
    }

    /** The sender id of messages sent from this screen. */
    protected int ownId() {
        return userDTO != null ? userDTO.getId() : 0;
    }

    /** The sender name of messages sent from this screen. */
    protected String ownName() {
        return userDTO != null ? userDTO.getName() : null;
    }

    /** Whether a message with this sender is shown as one's own (right-aligned). */
    protected boolean isOwn(int senderId) {
        return userDTO != null && senderId == userDTO.getId();
    }

    /**
     * Whether the hosting activity is registered as ChatConnectionFactory.appContext1 while the chat is
     * open (so that notifications for this partner are skipped).
     */
    protected boolean marksChatOpen() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_conversation, container, false);
        TextView tvChatTitle = (TextView) view.findViewById(R.id.tvChatTitle);
        chatRecyclerView = (RecyclerView) view.findViewById(R.id.chat_recycler_view);
        etMessage = (EditText) view.findViewById(R.id.et_message);
        Button btnSend = (Button) view.findViewById(R.id.btn_send);

        if (chatUser != null) {
            String name = chatUser.getFirst_name() != null ? chatUser.getFirst_name() : chatUser.getName();
            tvChatTitle.setText(name);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter();
        chatRecyclerView.setAdapter(chatAdapter);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        getChatItems();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (marksChatOpen()) {
            // lets ChatConnectionFactory skip notifications for this partner while the chat is open
            ChatConnectionFactory.appContext1 = chatActivity;
        }
        getActivity().registerReceiver(messageReceiver, new IntentFilter("ACTION_NEW_MESSAGE"));
    }

    @Override
    public void onPause() {
        if (marksChatOpen()) {
            ChatConnectionFactory.appContext1 = null;
        }
        getActivity().unregisterReceiver(messageReceiver);
        super.onPause();
    }

    private int partnerId() {
        return chatUser != null ? chatUser.getId() : 0;
    }

    private void getChatItems() {
        String from = ownIdParam();
        if (from == null || !CommonUtil.isNetworkConnected(getActivity())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getchat");
        params.put("from_c", from);
        params.put("to_c", String.valueOf(partnerId()));
        new RequestCall(getActivity(), params, null, this, GET_CHAT);
    }

    private void sendMessage() {
        String text = etMessage.getText().toString().trim();
        String from = ownIdParam();
        if (text.isEmpty() || from == null || !CommonUtil.isNetworkConnected(getActivity())) {
            return;
        }
        pendingMessage = text;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "sendchat");
        params.put("from_c", from);
        params.put("to_c", String.valueOf(partnerId()));
        params.put("msg", text);
        new RequestCall(getActivity(), params, null, this, SEND_CHAT);
    }

    private void addMessage(String text, int senderId, String senderName, String time) {
        ChatDTO chat = new ChatDTO();
        chat.setMsg(text);
        chat.setTime(time);
        ChatDTO item = new ChatDTO();
        item.setChat(chat);
        item.setTime(time);
        UserDTO sender = new UserDTO();
        sender.setId(senderId);
        sender.setFirst_name(senderName);
        item.setSender(sender);
        chatItems.add(item);
        chatAdapter.notifyItemInserted(chatItems.size() - 1);
        chatRecyclerView.scrollToPosition(chatItems.size() - 1);
    }

    @Override
    public void onTaskComplete(String result, int code) {
        if (getActivity() == null || result == null || result.isEmpty()) {
            return;
        }
        if (code == GET_CHAT) {
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(result);
                JsonElement chats = jsonObject.get("chats");
                chatItems.clear();
                if (jsonObject.get("status").getAsInt() != 0 && chats != null && chats.isJsonArray()) {
                    Type type = new TypeToken<ArrayList<ChatDTO>>() {
                    }.getType();
                    ArrayList<ChatDTO> list = CommonUtil.getGson().fromJson(chats, type);
                    if (list != null) {
                        chatItems.addAll(list);
                    }
                }
                chatAdapter.notifyDataSetChanged();
                if (!chatItems.isEmpty()) {
                    chatRecyclerView.scrollToPosition(chatItems.size() - 1);
                }
            } catch (Exception ex) {
                CommonUtil.errorAleart(getActivity(), "", "Unable to get response. Please try again");
            }
        } else if (code == SEND_CHAT) {
            boolean sent;
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(result);
                sent = jsonObject.get("status").getAsInt() != 0;
            } catch (Exception ex) {
                sent = false;
            }
            if (!sent) {
                pendingMessage = null;
                CommonUtil.errorAleart(getActivity(), "", "Unable to send message. Please try again");
            } else if (pendingMessage != null) {
                addMessage(pendingMessage, ownId(), ownName(), CommonUtil.getCurrentDateTime());
                pendingMessage = null;
                etMessage.setText("");
            }
        }
    }

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) {
                return;
            }
            onNewMessage(intent);
        }
    };

    /** A message broadcast (ACTION_NEW_MESSAGE, with extras) arrived while the chat is open. */
    protected void onNewMessage(Intent intent) {
        Object xmppMessage = intent.getSerializableExtra("CHAT_MESSAGE_ID");
        if (xmppMessage instanceof ServerChatDTO) {
            // XMPP message (ChatConnectionFactory); the sender is known by its chat user name
            ServerChatDTO message = (ServerChatDTO) xmppMessage;
            String from = message.getUserName() != null ? message.getUserName().split("@")[0] : "";
            if (chatUser != null && chatUser.getUsername() != null && from.equalsIgnoreCase(chatUser.getUsername())) {
                addMessage(message.getChat(), partnerId(), chatUser.getFirst_name(), message.getChatDate());
            }
        } else {
            addPushMessage(intent);
        }
    }

    /** Appends a push message (MyFirebaseMessagingService) when it comes from the partner. */
    protected final void addPushMessage(Intent intent) {
        if (intent.getExtras().getInt("senderId") == partnerId()) {
            addMessage(intent.getExtras().getString("message"), partnerId(),
                    intent.getExtras().getString("sender"), CommonUtil.getCurrentDateTime());
        }
    }

    private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_message, parent, false);
            return new MessageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            ChatDTO item = chatItems.get(position);
            ChatDTO chat = item.getChat();
            holder.tvMessage.setText(chat != null && chat.getMsg() != null ? CommonUtil.unescapeJavaString(chat.getMsg()) : "");
            String time = chat != null && chat.getTime() != null ? chat.getTime() : item.getTime();
            holder.tvTime.setText(time != null ? time : "");
            boolean mine = item.getSender() != null && isOwn(item.getSender().getId());
            holder.llBubble.setGravity(mine ? Gravity.END : Gravity.START);
        }

        @Override
        public int getItemCount() {
            return chatItems.size();
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llBubble;
            TextView tvMessage, tvTime;

            MessageViewHolder(View view) {
                super(view);
                llBubble = (LinearLayout) view.findViewById(R.id.llBubble);
                tvMessage = (TextView) view.findViewById(R.id.tvMessage);
                tvTime = (TextView) view.findViewById(R.id.tvTime);
            }
        }
    }
}
