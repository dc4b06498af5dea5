package pws.nactus.adapter;

import android.content.Context;

import java.util.ArrayList;

import pws.nactus.dto.TutorBroadCastItem;

/**
 * Broadcasts sent by the tutor (class, category, message, date). A tap opens FragmentBroadcastDetail;
 * a null element is shown as the loading footer while the next page is fetched.
 */
public class TutorBroadCastListAdapter extends BroadcastRowAdapter<TutorBroadCastItem> {

    public TutorBroadCastListAdapter(Context context, ArrayList<TutorBroadCastItem> broadcasts) {
        super(context, broadcasts);
    }

    @Override
    protected String titleOf(TutorBroadCastItem item) {
        return item.getClass_title();
    }
}
