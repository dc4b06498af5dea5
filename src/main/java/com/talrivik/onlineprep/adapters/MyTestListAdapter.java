/*
 * Lists purchased test papers and series in a RecyclerView, each row showing details, a share
 * button and attempt and result controls. Before a test is attempted or its results are viewed,
 * answers saved offline in the local database are synced. updateRecord posts one stored answer
 * set, and onResponse deletes it once the server accepts it; dbAnswer and progressDialog carry the
 * state between those two calls. Server replies come back through the NetworkCallResponse
 * callbacks, tagged with a request id.
 */
package com.talrivik.onlineprep.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.PaperPurchasedDetailsActivity;
import com.talrivik.onlineprep.activity.ResultListActivity;
import com.talrivik.onlineprep.activity.SeriesPurchasedDetailsActivity;
import com.talrivik.onlineprep.database.DatabaseHandler;
import com.talrivik.onlineprep.database.DbAnswer;
import com.talrivik.onlineprep.interfaces.OnItemClickListener;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.TestResult;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTestListAdapter extends RecyclerView.Adapter<MyTestListAdapter.ViewHolder> implements NetworkCallResponse {

    /**
     * Request id passed with the sync post and checked in onResponse to recognise its reply.
     */
    private final int TEST_PAPER_SUBMIT_RESPONSE = 21;
    private ArrayList<TestPapers> papers;
    private Context context;
    private OnItemClickListener<TestPapers> onItemClickListener;
    private UserDTO userDTO;
    private ProgressDialog progressDialog;
    /**
     * Holds the record sent by updateRecord so onResponse can delete that same record once the
     * server accepts it.
     */
    private DbAnswer dbAnswer;
    private DatabaseHandler db;
    private OnlinePrepSessionManager sessionManager;

    public MyTestListAdapter(Context context) {
        this.context = context;
        db = new DatabaseHandler(this.context);
        sessionManager = new OnlinePrepSessionManager(context);
        // The logged-in user's details are parsed once from the session JSON; shareIt uses the
        // name.
        userDTO = new Gson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
    }

    public void setOnItemClickListener(OnItemClickListener<TestPapers> onItemClicListener) {
        this.onItemClickListener = onItemClicListener;
    }

    /**
     * The first call keeps the given list itself. Later calls append the new items to the end of
     * it, so pages of results accumulate and the first caller's list grows with them. Example: 10
     * items and then 5 more give 15 rows.
     */
    public void setSearchList(ArrayList<TestPapers> papers) {
        if (this.papers == null)
            this.papers = papers;
        else if (this.papers.size() > 0)
            this.papers.addAll(this.papers.size(), papers);
        else this.papers.addAll(this.papers.size(), papers);
        notifyDataSetChanged();
    }

    @Override
    public MyTestListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_test_search_list_row, null);

        return new MyTestListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyTestListAdapter.ViewHolder viewHolder, final int i) {
        // Image, title and publisher are filled only when the value is non-empty.
        if (papers.get(i).getImage() != null && papers.get(i).getImage().length() > 0) {
            Glide.with(viewHolder.iv_test.getContext())
                    .load(papers.get(i).getImage())
                    .into(viewHolder.iv_test);
        }
        if (papers.get(i).getName() != null && papers.get(i).getName().length() > 0)
            viewHolder.tvTitle.setText(papers.get(i).getName());
        if (papers.get(i).getPublisher() != null && papers.get(i).getPublisher().length() > 0)
            viewHolder.tvPublisher.setText("Publisher: " + papers.get(i).getPublisher());
        viewHolder.rate.setText("No. Of Downloads: " + papers.get(i).getDownloads());
        // The download count is written, but the row keeps it hidden.
        viewHolder.rate.setVisibility(View.GONE);

        // Attempts left are the allowed attempts minus the used ones. With 3 allowed and 1 used,
        // the row reads "Remaining Attempt: 2", the attempt control shows because 3 > 1, and View
        // Result shows because one attempt exists. Once the used attempts reach the allowed
        // number, the attempt control is hidden.
        int remAttempt = papers.get(i).getNumber_attempts() - papers.get(i).getAttempted();
        if (papers.get(i).is_paper()) {
            viewHolder.remAttempt.setText("Remaining Attempt: " + remAttempt);
            viewHolder.remAttempt.setVisibility(View.VISIBLE);
        } else
            viewHolder.remAttempt.setVisibility(View.GONE);
        if (papers.get(i).getAttempted() == 0) {
            viewHolder.viewResult.setVisibility(View.GONE);
        } else {
            viewHolder.viewResult.setVisibility(View.VISIBLE);
        }
        if (papers.get(i).getNumber_attempts() <= papers.get(i).getAttempted()) {
            viewHolder.attempt.setVisibility(View.GONE);
        } else {
            viewHolder.attempt.setVisibility(View.VISIBLE);
        }
        // Series rows override the choices above and always hide both the attempt and result
        // controls, so only paper rows can start a test or show results.
        if (papers.get(i).is_paper()) {
            viewHolder.textView2.setText("PAPER");
        } else {
            viewHolder.textView2.setText("SERIES");
            viewHolder.attempt.setVisibility(View.GONE);
            viewHolder.viewResult.setVisibility(View.GONE);
        }
        viewHolder.tvPrice.setText("Price: " + papers.get(i).getPrice());
        // Tapping the row opens the paper or series details screen, with the row's item passed as
        // an extra. Connectivity is checked at tap time, and when offline the tap does nothing.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnlinePrepCommonUtils.isNetworkConnected(context)) {
                    if (papers.get(i).is_paper()) {
                        Intent intent = new Intent(context, PaperPurchasedDetailsActivity.class);
                        intent.putExtra("Default", "TestOverPurchasedViewFragment");
                        intent.putExtra("DataValue", papers.get(i));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SeriesPurchasedDetailsActivity.class);
                        intent.putExtra("Default", "SeriesPurchasedOverViewFragment");
                        intent.putExtra("DataValue", papers.get(i));
                        context.startActivity(intent);
                    }
                }
            }
        });
        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareIt(papers.get(i));
            }
        });
        // Pending offline answers take priority. While the local answer table has any row, the tap
        // starts a sync instead of the test, and another tap is needed once the table is empty.
        // Only paper rows reach the click listener.
        viewHolder.attempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnlinePrepCommonUtils.isNetworkConnected(context)) {
                    if (db.getAnswerRowCount() > 0) {
                        updateRecord();
                    } else {
                        if (papers.get(i).is_paper()) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(view, papers.get(i), i);
                            }
                        }
                    }
                } else
                    Toast.makeText(context, "No Internet Available", Toast.LENGTH_LONG).show();
            }
        });
        // Follows the same sync-first rule. Once nothing is pending, a paper row opens the result
        // list with the test and purchase ids as strings, type "1" and seriesId "no".
        viewHolder.viewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnlinePrepCommonUtils.isNetworkConnected(context)) {
                    if (db.getAnswerRowCount() > 0) {
                        updateRecord();
                    } else {
                        if (papers.get(i).is_paper()) {
                            Intent intent = new Intent(context, ResultListActivity.class);
                            intent.putExtra("test_id", String.valueOf(papers.get(i).getTest_id()));
                            intent.putExtra("purchase_id", String.valueOf(papers.get(i).getId()));
                            intent.putExtra("type", "1");
                            intent.putExtra("seriesId", "no");
                            context.startActivity(intent);
                        }
                    }
                } else
                    Toast.makeText(context, "No Internet Available", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a share message with a link that carries the test id for a paper or the series id for
     * a series, plus is_test set to 1 or 0. It hands the message as plain text to any app that
     * handles ACTION_SEND. Example: a series with series id 7 gives id=7&is_test=0.
     */
    private void shareIt(TestPapers papers) {
        String paper_url = "https://www.prephub.example/settings/paper_share?id=" + (papers.is_paper() ? papers.getTest_id() : papers.getSeries_id()) + "&is_test=" + (papers.is_paper() ? 1 : 0);
        String text = userDTO.getName() + " has shared important test paper with you for practice. You can view and purchase with the following link\n\n" + paper_url + "\nEnjoy the practice with PrepHub !!\"";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    /**
     * Progress updates are not used.
     */
    @Override
    public void onReceived(long currentBytes, long totalBytes, long networkSpeed, boolean isCompleted, int requestId) {

    }

    @Override
    public void onResponse(String response, int requestId) {
        // Replies with other request ids are ignored. Only a true status removes the local record,
        // and the dialog closes either way. After a false status the record stays, so the next
        // attempt or result tap sends it again.
        if (requestId == TEST_PAPER_SUBMIT_RESPONSE) {
            TestResult result = new Gson().fromJson(response, TestResult.class);
            if (result.isStatus()) {
                db.deleteAnswer(dbAnswer);
            }
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
        }
    }

    @Override
    public void onError(ANError anError, int requestId) {
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        Toast.makeText(context, anError.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends one pending answer set, chosen by the test id the database reports, as a post with
     * action "results". The dialog cannot be cancelled, and within this adapter only onResponse or
     * onError dismiss it. series_id is added only when the id is non-zero, so a paper taken
     * outside a series sends none.
     */
    private void updateRecord() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Syncing offline Records...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        dbAnswer = db.getAnswer(db.getTestId());
        if (OnlinePrepCommonUtils.isNetworkConnected(context)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "results");
            map.put("result_json", dbAnswer.getAnswerArrayString());
            map.put("purchase_id", String.valueOf(dbAnswer.getPurchase_id()));
            map.put("test_id", String.valueOf(dbAnswer.getTest_id()));
            map.put("student_id", String.valueOf(dbAnswer.getStudent_id()));
            if (dbAnswer.getSeries_id() != 0) {
                map.put("series_id", String.valueOf(dbAnswer.getSeries_id()));
            }
            new NetworkCall(context).postWithoutCache(map, null, this, TEST_PAPER_SUBMIT_RESPONSE);
        }
    }

    /**
     * Caches each row's views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_test, ivShare;
        private TextView tvTitle, textView2, tvPublisher, tvPrice, rate, attempt, viewResult, remAttempt;

        private RatingBar ratingBar;

        private RelativeLayout mainLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);

            iv_test = (ImageView) itemView.findViewById(R.id.iv_test);
            ivShare = (ImageView) itemView.findViewById(R.id.ivShare);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
            tvPublisher = (TextView) itemView.findViewById(R.id.tvPublisher);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            rate = (TextView) itemView.findViewById(R.id.rate);
            attempt = (TextView) itemView.findViewById(R.id.textView21);
            viewResult = (TextView) itemView.findViewById(R.id.textView212);
            remAttempt = (TextView) itemView.findViewById(R.id.remAttempt);

            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        }
    }

    /**
     * Glide target that puts a loaded bitmap into the given ImageView as a drawable and skips null
     * results.
     */
    class Target extends SimpleTarget<Bitmap> {
        private ImageView tv;

        public Target(ImageView textView) {
            tv = textView;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (resource != null) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                tv.setImageDrawable(drawable);
            }
        }
    }
}
