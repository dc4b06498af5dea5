package pws.nactus.adapter;

import android.content.Context;

import java.util.ArrayList;

import pws.nactus.dto.NotificationItem;

/**
 * Received notices: general messages, circulars/notices and homework notices (sender, category,
 * message, date). A tap opens FragmentBroadcastDetail;
 * a null element is shown as the loading footer while the next page is fetched.
 */
public class NotificationListAdapter extends BroadcastRowAdapter<NotificationItem> {

    public NotificationListAdapter(Context context, ArrayList<NotificationItem> notifications) {
        super(context, notifications);
    }

    @Override
    protected String titleOf(NotificationItem item) {
        return item.getSender_name();
    }
}
