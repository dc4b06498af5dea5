/*
 * Lists the students of one homework assignment, one row per StudentsListBean with name, roll
 * number and status, and opens HomeworkAttachmentActivity with that student's submission when a
 * row is tapped. The constructor keeps the list, the homework id and the isStudentReply flag and
 * parses the signed-in user from the session, and setClassList swaps in a new list and redraws.
 * isStudentReply decides for every row whether the status line shows, and it is forwarded on click
 * while "reply" is sent as false.
 */
package pws.nactus.fragment.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.StudentsListBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkStudentAdapter extends RecyclerView.Adapter {
    private String chatfile;
    private QuickAction quickAction;
    private Context context;
    private Fragment fragment;
    private int blocked_userId;
    private String selectedItem;
    private int userId;
    /**
     * Held by reference; getItemCount reads its size, so it must be set before the RecyclerView
     * asks for rows.
     */
    ArrayList<StudentsListBean> studentList;
    private boolean IS_STUDENT_CLASS;
    private String[] week = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    String file_name;
    BroadCastCategoryDTO  broadCastCategoryDTO;
    ArrayList<String> listBroadCast;
    Tracker mTracker;
    private int pos;
    String homeworkId;
    /**
     * One flag for the whole adapter, not per student: it sets status visibility in every row and
     * is passed on each click.
     */
    boolean isStudentReply;


    UserDTO userDTO;

    public HomeworkStudentAdapter(Context context, Fragment fragment, ArrayList<StudentsListBean> studentList, int userId,
                                  boolean IS_STUDENT_CLASS, String homeworkId, boolean isStudentReply){
        this.context=context;
        this.fragment=fragment;
        this.userId=userId;
        listBroadCast = new ArrayList<>();
        this.IS_STUDENT_CLASS=IS_STUDENT_CLASS;
        this.homeworkId=homeworkId;
        this.isStudentReply=isStudentReply;
        SessionManager sessionManager = new SessionManager(context);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        if (IS_STUDENT_CLASS){
            this.studentList=studentList;

        }else {
            this.studentList=studentList;

        }
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so every visible row is bound
     * again.
     */
    public void setClassList(ArrayList<StudentsListBean> studentList){
        this.studentList=studentList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_homework_students, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        pos = i;
        final SingleItemRowHolder singleItemRowHolder = (SingleItemRowHolder) holder;
        singleItemRowHolder.tv_student_name.setText(studentList.get(i).getName());
        // An empty roll number is shown as "NA", so the row reads "Roll no : NA" instead of ending
        // after the colon.
        String roll_no =studentList.get(i).getRoll_no();
        if (studentList.get(i).getRoll_no().isEmpty()){
            roll_no = "NA";
        }
        singleItemRowHolder.tv_roll_no.setText("Roll no : "+roll_no);
        singleItemRowHolder.tv_status.setText("Status : "+studentList.get(i).getStatus());

        // Both branches set visibility because recycled holders keep the state from their last
        // bind.
        if (isStudentReply){
            singleItemRowHolder.tv_status.setVisibility(View.VISIBLE);
        }else {
            singleItemRowHolder.tv_status.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tv_student_name,tv_roll_no,tv_status,tv_replied_on,tv_reviewed_by,tv_review_rating,tv_review_on;
        protected LinearLayout llBase;


        public SingleItemRowHolder(View view) {
            super(view);
            tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
            tv_roll_no = (TextView) view.findViewById(R.id.tv_roll_no);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_replied_on = (TextView) view.findViewById(R.id.tv_replied_on);
            tv_reviewed_by = (TextView) view.findViewById(R.id.tv_reviewed_by);
            tv_review_rating = (TextView) view.findViewById(R.id.tv_review_rating);
            tv_review_on = (TextView) view.findViewById(R.id.tv_review_on);
            llBase = (LinearLayout) view.findViewById(R.id.llBase);


            // Installed once per holder; the student is looked up by getAdapterPosition at tap
            // time, so the tap follows the row's current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, HomeworkAttachmentActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("images",studentList.get(getAdapterPosition()).getAttachemnts());
                    bundle.putString("description", studentList.get(getAdapterPosition()).getDescription());
                    bundle.putString("reply_description", studentList.get(getAdapterPosition()).getReply_description());
                    bundle.putSerializable("images_reply",studentList.get(getAdapterPosition()).getReply_attachemnts());

                    bundle.putString("review_description", studentList.get(getAdapterPosition()).getReview_comment());
                    // The star count goes under "rating", the same key HomeworkDateStudentAdapter
                    // fills from getRating.
                    bundle.putString("rating", studentList.get(getAdapterPosition()).getNo_of_stars());
                    bundle.putString("status", studentList.get(getAdapterPosition()).getStatus());
                    bundle.putInt("position", getAdapterPosition());
                    // The id sent is the student's homework_assign_id, not the homeworkId given to
                    // the constructor.
                    bundle.putString("homework_id", studentList.get(getAdapterPosition()).getHomework_assign_id());
                    // "reply" is false for every student row, unlike HomeworkDateStudentAdapter,
                    // which sends its computed flag under both keys.
                    bundle.putBoolean("reply", false);
                    bundle.putBoolean("isStudentReply", isStudentReply);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            });
        }

    }
}
