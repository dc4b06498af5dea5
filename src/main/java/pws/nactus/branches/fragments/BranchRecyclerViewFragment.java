package pws.nactus.branches.fragments;

import android.content.Intent;

import pws.nactus.branches.BranchChat;
import pws.nactus.dto.ChatUser;
import pws.nactus.fragment.RecyclerViewFragment;

/**
 * Conversation between a branch and one of its chat partners, hosted by BranchChat: the head office
 * reads the branch's history (getchat) and writes on behalf of the branch (sendchat), so the branch
 * id, not the signed-in user, is the own side of the conversation. Unlike the user's own chat it does
 * not register as ChatConnectionFactory.appContext1 and only takes push messages.
 */
public class BranchRecyclerViewFragment extends RecyclerViewFragment {

    private String branchId;

    public BranchRecyclerViewFragment() {
    }

    public BranchRecyclerViewFragment(BranchChat chatActivity, ChatUser chatUser, String branchId) {
        super(chatUser);
        this.branchId = branchId;
        getArguments().putString("branch_id", branchId);
    }

    @Override
    protected void readOwnSide() {
        if (branchId == null && getArguments() != null) {
            branchId = getArguments().getString("branch_id");
        }
    }

    @Override
    protected String ownIdParam() {
        return branchId;
    }

    @Override
    protected int ownId() {
        try {
            return Integer.parseInt(branchId);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected String ownName() {
        return null;
    }

    @Override
    protected boolean isOwn(int senderId) {
        return senderId == ownId();
    }

    @Override
    protected boolean marksChatOpen() {
        return false;
    }

    /** A push message (MyFirebaseMessagingService) from the partner is appended while the chat is open. */
    @Override
    protected void onNewMessage(Intent intent) {
        if (intent.getExtras().getString("message") != null) {
            addPushMessage(intent);
        }
    }
}
