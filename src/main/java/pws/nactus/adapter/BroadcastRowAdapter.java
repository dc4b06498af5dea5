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
import pws.nactus.dto.BroadcastItem;
import pws.nactus.fragment.FragmentBroadcastDetail;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;

/**
 * A list of broadcast-like messages (row_broadcast_list: title, category, message, date). A tap opens
 * FragmentBroadcastDetail; a null element is shown as the loading footer while the next page is
 * fetched. Subclasses say what an item shows as its title.
 */
public abstract class BroadcastRowAdapter<T extends BroadcastItem> extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private ArrayList<T> items;

    protected BroadcastRowAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Shown as the row title and passed to the detail as "sender_name". */
    protected abstract String titleOf(T item);

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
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
            ((ViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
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

        void bind(T item) {
            tv_title.setText(titleOf(item));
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
            if (position == RecyclerView.NO_POSITION || items.get(position) == null) {
                return;
            }
            T item = items.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("sender_name", titleOf(item));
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
