/*
 * Shows a list of series test papers, binding only each paper's title; setSearchList keeps the
 * first list and appends later ones before a full refresh.
 */
package com.talrivik.onlineprep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.models.TestPapers;

import java.util.ArrayList;
import java.util.List;

public class SeriesSearchListAdapter extends RecyclerView.Adapter<SeriesSearchListAdapter.ViewHolder> {
    private ArrayList<TestPapers> papers;
    private List<?> trmp;
    private Context context;

    public SeriesSearchListAdapter(Context ct){
        this.context=ct;
    }

    /**
     * An empty argument adds nothing but still redraws every row.
     */
    public void setSearchList(ArrayList<TestPapers> paperItems) {
        if (this.papers == null) {
            this.papers = paperItems;
        }
        else{
            if(this.papers.size() > 0){
                this.papers.addAll(this.papers.size(), paperItems);
            }else{
                this.papers.addAll(this.papers.size(), paperItems);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.series_paper_row, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null or empty name leaves the row's title unchanged.
        if (papers.get(position).getName() != null && papers.get(position).getName().length() > 0)
        {
            holder.tvTitle.setText(papers.get(position).getName());
        }

    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public ViewHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
