/*
 * Shows one row per chat conversation, with the time, the last message or a file marker, the name
 * and the photo. Tapping a row opens BranchChat for that user, unless the user is blocked in
 * either direction. The chat fields are kept as keyed tags on the row and read back in onClick,
 * which also passes on the branch id given to the constructor.
 */
package pws.nactus.branches.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.branches.BranchChat;
import pws.nactus.dto.ChatUser;
import pws.nactus.holders.MessageHolder;
import pws.nactus.util.CommonUtil;

/**
 * Adapter class used to show the chat conversation list of a branch.
 */
public class BranchMessageListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ChatUser> users;
    /**
     * The branch id, forwarded as the "branch_id" extra to every chat this adapter opens.
     */
    String id;

    public BranchMessageListAdapter(Context context, ArrayList<ChatUser> users, String id) {
        this.context = context;
        this.users = users;
        this.id = id;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The row is its own listener target, so onClick finds every field it needs on the tapped
        // view's keyed tags.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(R.string.id, users.get(position).getUser_id());
        holder.itemView.setTag(R.string.name, users.get(position).getFirst_name());
        holder.itemView.setTag(R.string.phone, users.get(position).getMobile());
        holder.itemView.setTag(R.string.image, users.get(position).getImage());
        // onClick treats 1 as "blocked by you", 2 as "blocked by this user", and any other value
        // as free to chat.
        holder.itemView.setTag(R.integer.blocked, users.get(position).getIs_blocked());

        MessageHolder messageHolder = (MessageHolder) holder;
        messageHolder.time.setText(users.get(position).getTime());
        messageHolder.time.setText(users.get(position).getTime());
        // Message type 2 shows the character for code point 128196 followed by " File" instead of
        // text; every other type shows the message text.
        if (users.get(position).getMessageType() == 2) {
            messageHolder.message.setText(CommonUtil.getEmijoByUnicode(128196) + " File");
        } else {
            // The stored text is passed through CommonUtil.unescapeJavaString before it is shown.
            messageHolder.message.setText(CommonUtil.unescapeJavaString(users.get(position).getMsg()));
        }
        messageHolder.tv_student_name.setText(users.get(position).getFirst_name());


        if (null != users.get(position).getImage()) {
            // The photo is resized to a fixed 150 by 150 pixels.
            Picasso.with(context).load(users.get(position).getImage()).resize(150, 150).into(messageHolder.iv_student);
        } else {
            // Cancelling stops an earlier load on a recycled holder from filling in the cleared
            // image.
            Picasso.with(context).cancelRequest(messageHolder.iv_student);
            messageHolder.iv_student.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    @Override
    public void onClick(View v) {
        // A blocked value of 1 or 2 shows an alert, and no chat is opened.
        if (((Integer) v.getTag(R.integer.blocked)) == 1) {
            CommonUtil.showOkDialog(context, "Crestview Learning Centre", "This user is blocked by you.");
        } else if (((Integer) v.getTag(R.integer.blocked)) == 2) {
            CommonUtil.showOkDialog(context, "Crestview Learning Centre", "You are blocked by this user.");

        } else {
            ChatUser chatUser = new ChatUser();
            // The conversation's user id becomes the ChatUser id.
            chatUser.setId((int) v.getTag(R.string.id));
            chatUser.setFirst_name((String) v.getTag(R.string.name));
            chatUser.setPhoneNo((String) v.getTag(R.string.phone));
            chatUser.setImage((String) v.getTag(R.string.image));
            // Unlike the student adapter, this opens BranchChat and also passes the branch id.
            Intent intent = new Intent(context, BranchChat.class);
            intent.putExtra("user_object", chatUser);
            intent.putExtra("branch_id", id);
            context.startActivity(intent);
        }
    }
}
