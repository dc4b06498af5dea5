/*
 * Feeds a RecyclerView from a list of StudentBroadcastItem entries, where a null entry stands for
 * a loading row. getItemViewType maps each position to the item or loading type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder either writes
 * the student name or starts the progress spinner. The list given to the constructor replaces the
 * field's initial empty list and is held by reference, so the caller's later edits show once the
 * adapter is notified.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;
import java.util.List;

import pws.nactus.R;
import pws.nactus.dto.StudentBroadcastItem;

public class StudentListAdapter extends RecyclerView.Adapter {

    Fragment mFragment;
    private List<StudentBroadcastItem> mDataSet = new ArrayList<>();
    private LayoutInflater mInflater; // to inflate views in this adapter
    private Context mContext;
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private final int LEAVE_RECORD_SAVE = 400;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;




    /**
     * The caller's list is kept as is, not copied, so getItemCount and binding read that same
     * list.
     */
    public StudentListAdapter(Activity context, ArrayList<StudentBroadcastItem> students) {
        mContext = context;
        mDataSet = students;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The literal 0 equals VIEW_TYPE_ITEM; any other type, in practice VIEW_TYPE_LOADING, gets
        // the spinner row.
        if (viewType==0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_student_list, parent, false);
            return new ViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // A null slot marks the loading row; for example [A, B, null] gives item, item, loading.
        return mDataSet.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, and the bounds check keeps binding from reading a
        // position outside the current list.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if(mDataSet!=null){
                if (position >= 0 && position < mDataSet.size()) {
                    viewHolder.bind(mDataSet.get(position));
                }

            }

        }
        else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            showLoadingView(loadingViewHolder, position);
        }

    }


    private void showLoadingView(LoadingViewHolder holder, int position) {
        // Indeterminate mode animates the spinner without a progress value; the position argument
        // is not used.
        holder.progressBar.setIndeterminate(true);

    }


    @Override
    public int getItemCount() {
        // The count includes null loading slots, so a list [A, null] reports 2.
        return mDataSet.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_student_name,tvCategoryType,time;
        public ViewHolder(View fixtureRow) {
            super(fixtureRow);
            tv_student_name = (TextView) fixtureRow.findViewById(R.id.tv_student_name);
        }


        /**
         * Only the student name is shown; the item's other fields are not displayed.
         */
        public void bind(StudentBroadcastItem studentBroadcastItem) {

            tv_student_name.setText(studentBroadcastItem.getStudent_name());
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }


}
