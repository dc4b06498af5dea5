package pws.nactus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.TutorBroadCastItem;
import pws.nactus.fragment.FragmentBroadcastDetail;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;

/**
 * Broadcasts sent by the tutor (class, category, message, date). A tap opens FragmentBroadcastDetail;
 * a null element is shown as the loading footer while the next page is fetched.
 */
public class TutorBroadCastListAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private ArrayList<TutorBroadCastItem> broadcasts;

    public TutorBroadCastListAdapter(Context context, ArrayList<TutorBroadCastItem> broadcasts) {
        this.context = context;
        this.broadcasts = broadcasts;
    }

    @Override
    public int getItemViewType(int position) {
        return broadcasts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_broadcast_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            ((ViewHolder) holder).bind(broadcasts.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return broadcasts == null ? 0 : broadcasts.size();
    }

    private static String categoryOf(String category) {
        return category != null && !category.equalsIgnoreCase("null") ? category : "General";
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_title, tv_category, tv_message, tv_date;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            itemView.setOnClickListener(this);
        }

        void bind(TutorBroadCastItem item) {
            tv_title.setText(item.getClass_title());
            tv_category.setText(categoryOf(item.getCategory_name()));
            if (item.getMessageType() == 2) {
                tv_message.setText(CommonUtil.getEmijoByUnicode(128196) + " File");
            } else if (item.getMsg() != null) {
                tv_message.setText(CommonUtil.unescapeJavaString(item.getMsg()));
            } else {
                tv_message.setText("");
            }
            tv_date.setText(item.getTime());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || broadcasts.get(position) == null) {
                return;
            }
            TutorBroadCastItem item = broadcasts.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("sender_name", item.getClass_title());
            bundle.putString("description", item.getMsg() != null ? CommonUtil.unescapeJavaString(item.getMsg()) : "");
            bundle.putString("messageType", String.valueOf(item.getMessageType()));
            bundle.putString("catName", item.getCategory_name());
            bundle.putString("date", item.getTime());
            Fragment fragment = new FragmentBroadcastDetail();
            fragment.setArguments(bundle);
            ((ActivityInterface) context).changeMainFragmentWithBack(fragment);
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
