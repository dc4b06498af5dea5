package pws.nactus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pws.nactus.Chat;
import pws.nactus.R;
import pws.nactus.dto.ChatUser;
import pws.nactus.holders.MessageHolder;
import pws.nactus.util.CommonUtil;

/**
 * Conversation list of the logged in user: one row per chat partner (name, last message, time,
 * photo). A tap opens the chat with that partner. A null element is shown as a loading footer.
 */
public class MessageListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private ArrayList<ChatUser> users;
    private int currentUserId;

    public MessageListAdapter(Context context, ArrayList<ChatUser> users, int currentUserId) {
        this.context = context;
        this.users = users;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        ChatUser user = users.get(position);

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(R.string.position, position);

        MessageHolder messageHolder = (MessageHolder) holder;
        messageHolder.time.setText(user.getTime());
        if (user.getMessageType() == 2) {
            messageHolder.message.setText(CommonUtil.getEmijoByUnicode(128196) + " File");
        } else if (user.getMsg() != null) {
            messageHolder.message.setText(CommonUtil.unescapeJavaString(user.getMsg()));
        } else {
            messageHolder.message.setText("");
        }
        messageHolder.tv_student_name.setText(user.getFirst_name() != null ? user.getFirst_name() : user.getName());

        if (user.getImage() != null && user.getImage().length() > 0) {
            Picasso.with(context).load(user.getImage()).resize(150, 150).into(messageHolder.iv_student);
        } else {
            Picasso.with(context).cancelRequest(messageHolder.iv_student);
            messageHolder.iv_student.setImageResource(R.drawable.icon_image);
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /** The id of the other side of the conversation: a row carries both ends (user_id and to_c). */
    private int getPartnerId(ChatUser user) {
        if (user.getUser_id() != 0 && user.getUser_id() != currentUserId) {
            return user.getUser_id();
        }
        if (user.getTo_c() != 0 && user.getTo_c() != currentUserId) {
            return user.getTo_c();
        }
        return user.getId();
    }

    @Override
    public void onClick(View v) {
        ChatUser user = users.get((Integer) v.getTag(R.string.position));
        if (user.getIs_blocked() == 1) {
            CommonUtil.showOkDialog(context, context.getString(R.string.app_name), "This user is blocked by you.");
        } else if (user.getIs_blocked() == 2) {
            CommonUtil.showOkDialog(context, context.getString(R.string.app_name), "You are blocked by this user.");
        } else {
            ChatUser chatUser = new ChatUser();
            chatUser.setId(getPartnerId(user));
            chatUser.setFirst_name(user.getFirst_name() != null ? user.getFirst_name() : user.getName());
            chatUser.setPhoneNo(user.getMobile());
            chatUser.setImage(user.getImage());
            chatUser.setUsername(user.getUsername());
            chatUser.setLicense_status(user.getLicense_status());
            Intent intent = new Intent(context, Chat.class);
            intent.putExtra("user_object", chatUser);
            context.startActivity(intent);
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
