/*
 * Shows a student's homework entries as a RecyclerView list, one row per DatesListBean, and opens
 * HomeworkAttachmentActivity with that entry's details when a row is tapped. The constructor keeps
 * the given list by reference and parses the signed-in user from the session JSON, and
 * setClassList swaps in a new list. onBindViewHolder turns the entry's yyyy-MM-dd date into a
 * readable form, fills the assigned and status lines, and shows or hides the review lines
 * according to allow_reply. Each row holder's click listener looks up the item at the holder's
 * current adapter position at tap time, not the index from the last bind.
 */
package pws.nactus.fragment.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pws.nactus.R;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.DatesListBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkDateStudentAdapter extends RecyclerView.Adapter {
    private String chatfile;
    private QuickAction quickAction;
    private Context context;
    private Fragment fragment;
    private int blocked_userId;
    private String selectedItem;
    private int userId;
    /**
     * Backing list held by reference, so changes made by the caller through the same list object
     * are seen here; getItemCount reads its size, so it must not be null once the adapter is
     * attached.
     */
    ArrayList<DatesListBean> dateList;
    private boolean IS_STUDENT_CLASS;
    private String[] week = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    String classId, file_name;
    BroadCastCategoryDTO  broadCastCategoryDTO;
    ArrayList<String> listBroadCast;
    Tracker mTracker;
    private int pos;

    UserDTO userDTO;

    /**
     * Parses the signed-in user with Gson from the string SessionManager stores; the list argument
     * is kept as given, whatever IS_STUDENT_CLASS is.
     */
    public HomeworkDateStudentAdapter(Context context, Fragment fragment, ArrayList<DatesListBean> homeworkList, int userId,
                                      boolean IS_STUDENT_CLASS, String classId){
        this.context=context;
        this.fragment=fragment;
        this.userId=userId;
        listBroadCast = new ArrayList<>();
        this.IS_STUDENT_CLASS=IS_STUDENT_CLASS;
        this.classId=classId;
        SessionManager sessionManager = new SessionManager(context);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        if (IS_STUDENT_CLASS){
            this.dateList=homeworkList;
        }else {
            this.dateList=homeworkList;
        }
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is bound
     * again from the new list.
     */
    public void setClassList(ArrayList<DatesListBean> dateList){
        this.dateList=dateList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_homework_dates_student, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        pos = i;
        final SingleItemRowHolder singleItemRowHolder = (SingleItemRowHolder) holder;
        // Holders are recycled, so the date is cleared first; if this entry's name is null, empty
        // or unparseable, the row would otherwise keep the previous row's date.
        singleItemRowHolder.tv_date.setText("");
        if (dateList.get(i).getName()!=null &&  !dateList.get(i).getName().isEmpty()){
            String oldFormat = dateList.get(i).getName();

            // parse(String) reads from the start of the text and may ignore trailing characters,
            // so a value with a time after the date still parses; the output pattern "EEE, MMM dd,
            // yyyy" gives an abbreviated weekday and month name in the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date myDate = dateFormat.parse(oldFormat);
                SimpleDateFormat newDateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
                String newDate = newDateFormat.format(myDate);

                System.out.println(newDate);
                singleItemRowHolder.tv_date.setText(newDate);

            } catch (ParseException e) {
                // On a parse failure only the date stays blank; the remaining fields below are
                // still bound.
                e.printStackTrace();
            }

        }

        // The assigned value is shown as received, without the date reformatting used for the name
        // field.
        singleItemRowHolder.tv_Time.setText("Assigned on : "+dateList.get(i).getAssigned_on());
        singleItemRowHolder.tv_status.setText("Status : "+dateList.get(i).getStatus());

        // isAllow_reply returns a String compared case-insensitively with "1"; any other value
        // hides the review lines and the status line. Both branches set visibility because a
        // reused holder keeps whatever state the last bind left.
        if (dateList.get(i).isAllow_reply().equalsIgnoreCase("1")){
            singleItemRowHolder.tv_reviewed_by.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_review_on.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_replied_on.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_review_rating.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_status.setVisibility(View.VISIBLE);

        }else {
            singleItemRowHolder.tv_reviewed_by.setVisibility(View.GONE);
            singleItemRowHolder.tv_review_on.setVisibility(View.GONE);
            singleItemRowHolder.tv_replied_on.setVisibility(View.GONE);
            singleItemRowHolder.tv_review_rating.setVisibility(View.GONE);
            singleItemRowHolder.tv_status.setVisibility(View.GONE);

        }

        // Texts are set even when the views are hidden above, so a later bind that shows them
        // starts from this entry's values.
        singleItemRowHolder.tv_reviewed_by.setText("Reviewed by : "+dateList.get(i).getReviewed_by());
        singleItemRowHolder.tv_review_on.setText("Review on : "+dateList.get(i).getReview_datetime());
        singleItemRowHolder.tv_replied_on.setText("Replied on : "+dateList.get(i).getReplied_datetime());
        singleItemRowHolder.tv_review_rating.setText("Review Rating : "+dateList.get(i).getRating());

    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tv_date,tv_roll_no,tv_Time,tv_status,tv_replied_on,tv_reviewed_by,tv_review_rating,tv_review_on;
        protected LinearLayout llBase;


        public SingleItemRowHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_roll_no = (TextView) view.findViewById(R.id.tv_roll_no);
            tv_Time = (TextView) view.findViewById(R.id.tv_Time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_replied_on = (TextView) view.findViewById(R.id.tv_replied_on);
            tv_reviewed_by = (TextView) view.findViewById(R.id.tv_reviewed_by);
            tv_review_rating = (TextView) view.findViewById(R.id.tv_review_rating);
            tv_review_on = (TextView) view.findViewById(R.id.tv_review_on);
            llBase = (LinearLayout) view.findViewById(R.id.llBase);


            // The listener is installed once per holder, when the holder is created;
            // getAdapterPosition is read on each click so a tap maps to the item the row shows
            // now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isStudentReply = false;
                    // A student may reply only when replies are allowed ("1") and the status
                    // equals "Pending" ignoring case; for example "1" with "pending" gives true,
                    // while "1" with any other status gives false.
                    if (dateList.get(getAdapterPosition()).isAllow_reply().equalsIgnoreCase("1") && dateList.get(getAdapterPosition()).getStatus().equalsIgnoreCase("Pending")){
                        isStudentReply = true;
                    }

                    Intent intent =new Intent(context, HomeworkAttachmentActivity.class);
                    Bundle bundle=new Bundle();
                    // Everything the next screen needs travels as extras under fixed string keys;
                    // HomeworkStudentAdapter fills the same keys, so a key renamed here has to
                    // change there and in the receiving activity too.
                    bundle.putSerializable("images",dateList.get(getAdapterPosition()).getAttachemnts());
                    bundle.putSerializable("images_reply",dateList.get(getAdapterPosition()).getSt_reply_attachment());
                    bundle.putString("description", dateList.get(getAdapterPosition()).getDescription());
                    bundle.putString("reply_description", dateList.get(getAdapterPosition()).getStudent_reply());
                    Log.d("student_reply_my", dateList.get(getAdapterPosition()).getStudent_reply());
                    bundle.putString("review_description", dateList.get(getAdapterPosition()).getReview_comment());
                    bundle.putString("rating", dateList.get(getAdapterPosition()).getRating());
                    bundle.putString("status", dateList.get(getAdapterPosition()).getStatus());
                    bundle.putInt("position", getAdapterPosition());
                    bundle.putString("homework_id", dateList.get(getAdapterPosition()).getId());
                    // The same flag goes under both "isStudentReply" and "reply";
                    // HomeworkStudentAdapter sends false for "reply" instead.
                    bundle.putBoolean("isStudentReply", isStudentReply);
                    bundle.putBoolean("reply", isStudentReply);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            });
        }

    }
}
