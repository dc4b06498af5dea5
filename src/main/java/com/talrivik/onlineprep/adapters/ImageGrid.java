/*
 * Grid adapter that draws one numbered circle per question of a paper, coloured by that question's
 * state. Row views are reused through a ViewHolder kept in each view's tag. The list is held by
 * reference, so changes the caller makes to it show on the next redraw.
 */
package com.talrivik.onlineprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.models.QuestionPaper;

import java.util.ArrayList;

public class ImageGrid extends BaseAdapter {
    private Context mContext;
    private ArrayList<QuestionPaper> mList;

    public ImageGrid(Context context, ArrayList<QuestionPaper> list) {
        this.mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public QuestionPaper getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when there is none to recycle; a recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        TextView textView;
        RelativeLayout imageView;

        private ViewHolder(View v) {
            textView = (TextView) v.findViewById(R.id.tvNumber);
            imageView = (RelativeLayout) v.findViewById(R.id.layout);
        }

        public void setData(final QuestionPaper photo, int position) {
            // Numbers start at one, so position 0 shows "1".
            textView.setText(String.valueOf(position + 1));
            // Review takes precedence over attempted. A question that is both marked for review
            // and attempted is grey, one that is only attempted is green, and one that is neither
            // is red.
            if (photo.isReview()) {
                imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_circle));
            } else if (photo.isAttempted()) {
                imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_circle));
            } else {
                imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.red_circle));
            }
        }
    }
}
