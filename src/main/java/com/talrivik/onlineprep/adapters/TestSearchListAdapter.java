/*
 * Shows a list of test papers and series in a RecyclerView, one row per TestPapers entry supplied
 * through setSearchList. Each row is labelled PAPER or SERIES from is_paper(). The same flag
 * decides whether a tap opens PaperDetailsActivity with the test id or SeriesDetailsActivity with
 * the series id. The share icon builds a plain-text message naming the signed-in user, whose
 * details are read once from the session as JSON when the adapter is built. Each tap is also
 * reported to AppsFlyer as a content-view event before the details screen opens.
 */
package com.talrivik.onlineprep.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.PaperDetailsActivity;
import com.talrivik.onlineprep.activity.SeriesDetailsActivity;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestSearchListAdapter extends RecyclerView.Adapter<TestSearchListAdapter.ViewHolder>
{
    private List<?> trmp;
    /**
     * Backing list, held by reference; it stays null until setSearchList is called, and
     * getItemCount reads it directly.
     */
    private ArrayList<TestPapers> papers;
    private Context context;
    private OnlinePrepSessionManager sessionManager;
    /**
     * Parsed once in the constructor, so this adapter does not see a later change of the session
     * user; shareIt uses only its name.
     */
    private UserDTO userDTO;

    public TestSearchListAdapter(Context context)
    {
        this.context = context;
        sessionManager = new OnlinePrepSessionManager(context);
        // Gson maps the session's stored JSON string onto UserDTO, and the result is kept for
        // building share messages.
        userDTO = new Gson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change notifications.
     */
    public void setSearchList(ArrayList<TestPapers> papers)
    {
        this.papers = papers;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iv_test;
        private TextView tvTitle, textView2, tvPublisher, tvPrice, rate;
        private ImageView ivShare;
        private RelativeLayout mainLayout;
        private RatingBar ratingBar;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            iv_test = (ImageView) itemView.findViewById(R.id.iv_test);
            ivShare = (ImageView) itemView.findViewById(R.id.ivShare);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
            tvPublisher = (TextView) itemView.findViewById(R.id.tvPublisher);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            rate = (TextView) itemView.findViewById(R.id.rate);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_search_list_row, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Image, title and publisher are set only when the value is non-null and non-empty;
        // otherwise that call is skipped.
        if (papers.get(position).getImage() != null && papers.get(position).getImage().length() > 0)
        {
            Glide.with(context).load(papers.get(position).getImage()).into(holder.iv_test);
        }
        if (papers.get(position).getName() != null && papers.get(position).getName().length() > 0)
        {
            holder.tvTitle.setText(papers.get(position).getName());
        }
        if (papers.get(position).getPublisher() != null && papers.get(position).getPublisher().length() > 0)
        {
            holder.tvPublisher.setText("Publisher: " + papers.get(position).getPublisher());
        }
        // The download count is written into the view but hidden on the next step, so it never
        // shows.
        holder.rate.setText("No. Of Downloads: " + papers.get(position).getDownloads());

        holder.rate.setVisibility(View.GONE);

        // is_paper() chooses the type label here, and below it chooses the target screen and which
        // id is passed.
        if (papers.get(position).is_paper())
        {
            holder.textView2.setText("PAPER");
        }
        else
        {
            holder.textView2.setText("SERIES");
        }
        holder.tvPrice.setText("Price: " + papers.get(position).getPrice());

        // position is final and captured by both listeners, so a tap uses the index the row was
        // bound with.
        holder.mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The event carries the item name, for example "CONTENT_VIEW :- " followed by the
                // paper's name, and is sent before navigation starts.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_description", "CONTENT_VIEW :- " + papers.get(position).getName());
                AppsFlyerLib.getInstance().trackEvent(context, "af_content_view", eventValue);

                if (papers.get(position).is_paper())
                {
                    Intent intent = new Intent(context, PaperDetailsActivity.class);
                    // Papers are opened by test id under the extra key testId, series by series id
                    // under seriesId.
                    intent.putExtra("testId", papers.get(position).getTest_id());
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, SeriesDetailsActivity.class);
                    intent.putExtra("seriesId", papers.get(position).getSeries_id());
                    context.startActivity(intent);
                }
            }
        });
        holder.ivShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                shareIt(papers.get(position));
            }
        });
    }

    /**
     * Papers share their test id with is_test=1, series their series id with is_test=0; for
     * example a paper with test id 42 yields id=42&is_test=1. The text goes out in an ACTION_SEND
     * intent of type text/plain, so the system lets the user pick the app.
     */
    private void shareIt(TestPapers papers)
    {
        String msg = "";
        String id = "";
        int status = 0;
        if (papers.is_paper())
        {
            id = String.valueOf(papers.getTest_id());
            status = 1;
        }
        else
        {
            id = String.valueOf(papers.getSeries_id());
            status = 0;
        }

        msg += userDTO.getName() + " has shared important test paper with you for practice. " +
                "You can view and purchase with the following link\n\n" +
                "https://www.quizora.example/settings/paper_share?id=" + id + "&is_test=" + status + "\n" +
                "Enjoy the practice with Quizora !!" + "\"";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * The count comes straight from the list given to setSearchList.
     */
    @Override
    public int getItemCount()
    {
        return papers.size();
    }
}
