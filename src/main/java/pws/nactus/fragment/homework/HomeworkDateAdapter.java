/*
 * Binds the homework dates of one class and subject to RecyclerView rows, each showing the date,
 * who added it and reply statistics. Each row's click, edit and delete actions read the item at
 * the row's current adapter position. A row click opens HomeworkStudentFragment, edit opens
 * AddHomeworkFragment filled with the item's fields, and delete hands the homework id to the
 * OnDeleteHomework listener. The Context passed in must implement ActivityInterface for these
 * screen changes. The list is replaced only through setClassList, which redraws all rows.
 */
package pws.nactus.fragment.homework;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pws.nactus.R;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.HomeworkDateBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.listener.OnDeleteHomework;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkDateAdapter extends RecyclerView.Adapter {
    private Context context;
    private Fragment fragment;
    private int userId;
    Tracker mTracker;
    private QuickAction quickAction;
    ArrayList<String> listBroadCast;
    private String[] week = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private int pos;
    /**
     * Rows in display order; binding, getItemCount and every click handler index into it, so it
     * must not be null.
     */
    ArrayList<HomeworkDateBean> dateList;
    private boolean IS_STUDENT_CLASS;
    private String selectedItem;
    private int blocked_userId;
    String file_name;
    String classId, subjectId;
    BroadCastCategoryDTO broadCastCategoryDTO;
    private String chatfile, className, subjectName;
    OnDeleteHomework onDeleteHomework;
    UserDTO userDTO;

    /**
     * The signed-in user is parsed from the session JSON here, once per adapter; classId,
     * subjectId, className and subjectName are forwarded unchanged to the screens opened from a
     * row.
     */
    public HomeworkDateAdapter(Context context, Fragment fragment,
                               ArrayList<HomeworkDateBean> list, int userId, boolean IS_STUDENT_CLASS, String classId, String subjectId, OnDeleteHomework onDeleteHomework, String className, String subjectName) {
        this.context = context;
        this.fragment = fragment;
        this.userId = userId;
        this.listBroadCast = new ArrayList<>();
        this.IS_STUDENT_CLASS = IS_STUDENT_CLASS;
        this.classId = classId;
        this.subjectId = subjectId;
        this.onDeleteHomework = onDeleteHomework;
        this.className = className;
        this.subjectName = subjectName;
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);
        if (IS_STUDENT_CLASS)
            dateList = list;
        else
            this.dateList = list;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row gets the RecyclerView's
        // layout params and is not added twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_homework_dates, parent, false);
        RecyclerView.ViewHolder viewHolder = new SingleItemRowHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // pos only records the position most recently bound; it is not the position of any
        // particular row when a click happens.
        pos = i;
        SingleItemRowHolder singleItemRowHolder = (SingleItemRowHolder) holder;

        // Cleared first because holders are reused: an empty name or a parse failure would
        // otherwise leave the previous row's date visible.
        singleItemRowHolder.tv_date.setText("");
        if (dateList.get(i).getName() != null && !dateList.get(i).getName().isEmpty()) {
            String inputDateStr = dateList.get(i).getName();

            // Names are expected as yyyy-MM-dd and are shown as short weekday, short month, day
            // and year; text that does not match the pattern is logged and the date stays blank.
            SimpleDateFormat df_old = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = df_old.parse(inputDateStr);
                SimpleDateFormat df_new = new SimpleDateFormat("EEE, MMM dd, yyyy");
                inputDateStr = df_new.format(date);
                System.out.println(inputDateStr);
                singleItemRowHolder.tv_date.setText(inputDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The four reply statistics appear only for homework that takes student replies; both
        // branches set visibility because a reused row may carry the other state.
        if (dateList.get(i).isIs_student_reply()) {
            singleItemRowHolder.tv_pending.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_replied.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_completed.setVisibility(View.VISIBLE);
            singleItemRowHolder.tv_avg_review.setVisibility(View.VISIBLE);
        } else {
            singleItemRowHolder.tv_pending.setVisibility(View.GONE);
            singleItemRowHolder.tv_replied.setVisibility(View.GONE);
            singleItemRowHolder.tv_completed.setVisibility(View.GONE);
            singleItemRowHolder.tv_avg_review.setVisibility(View.GONE);
        }

        // Values are concatenated as they are, so any null value appears as the text null.
        singleItemRowHolder.tv_added_by.setText("Added by : " + dateList.get(i).getAssigned_by());
        singleItemRowHolder.tv_Time.setText("Last Assignment :  " + dateList.get(i).getDatetime());
        singleItemRowHolder.tv_Total_student.setText("Total Students  #" + dateList.get(i).getTotal_students());
        singleItemRowHolder.tv_pending.setText("Pending  #" + dateList.get(i).getPending_count());
        singleItemRowHolder.tv_replied.setText("Replied  #" + dateList.get(i).getReplied_count());
        singleItemRowHolder.tv_completed.setText("Completed  #" + dateList.get(i).getCompleted_count());
        singleItemRowHolder.tv_avg_review.setText("Avg Review :  " + dateList.get(i).getAvg_review());
    }

    /**
     * Swaps in a new list and redraws every row; the caller's list object is held directly, not
     * copied.
     */
    public void setClassList(ArrayList<HomeworkDateBean> classList) {
        this.dateList = classList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tv_date, tv_added_by, tv_Time, tv_Total_student, tv_pending, tv_replied, tv_completed, tv_avg_review;
        protected LinearLayout llBase;
        protected ImageView ivEdit, ivDelete;

        public SingleItemRowHolder(final View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_added_by = (TextView) itemView.findViewById(R.id.tv_added_by);
            tv_Time = (TextView) itemView.findViewById(R.id.tv_Time);
            tv_Total_student = (TextView) itemView.findViewById(R.id.tv_Total_student);
            tv_pending = (TextView) itemView.findViewById(R.id.tv_pending);
            tv_replied = (TextView) itemView.findViewById(R.id.tv_replied);
            tv_completed = (TextView) itemView.findViewById(R.id.tv_completed);
            tv_avg_review = (TextView) itemView.findViewById(R.id.tv_avg_review);
            llBase = (LinearLayout) itemView.findViewById(R.id.llBase);
            ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            llBase = (LinearLayout) itemView.findViewById(R.id.llBase);

            // getAdapterPosition is read at click time, so the handler acts on the item now at
            // that row and not on the position the row was bound with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputDateStr = "";
                    if (dateList.get(getAdapterPosition()).getName() != null && !dateList.get(getAdapterPosition()).getName().isEmpty()) {
                        inputDateStr = dateList.get(getAdapterPosition()).getName();

                        // The date for the next screen uses day, short month and year separated by
                        // dashes; on a parse failure the raw name is passed, and a null or empty
                        // name passes an empty string.
                        SimpleDateFormat df_old = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = df_old.parse(inputDateStr);
                            SimpleDateFormat df_new = new SimpleDateFormat("dd-MMM-yyyy");
                            inputDateStr = df_new.format(date);
                            System.out.println(inputDateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The first argument is always false here, whatever IS_STUDENT_CLASS this
                    // adapter was given.
                    HomeworkStudentFragment fragment = HomeworkStudentFragment.newInstance(false, classId, dateList.get(getAdapterPosition()).getId(), dateList.get(getAdapterPosition()).isIs_student_reply(), className, subjectName, inputDateStr);
                    ((ActivityInterface) context).changeMainFragmentWithBack(fragment);

                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attachment count stays 0 when the item has no attachment list, so edit
                    // works for homework without files.
                    int attaCount = 0;
                    if(dateList.get(getAdapterPosition()).getAttachemnts()!=null)
                    attaCount = dateList.get(getAdapterPosition()).getAttachemnts().size();
                    ((ActivityInterface) context).changeMainFragmentWithBack(AddHomeworkFragment.newInstance(classId, subjectId, dateList.get(getAdapterPosition()).getName(), dateList.get(getAdapterPosition()).getDescription(), dateList.get(getAdapterPosition()).isIs_allow_notification(), dateList.get(getAdapterPosition()).isIs_student_reply(), dateList.get(getAdapterPosition()).getId(),  dateList.get(getAdapterPosition()).getStudents_ids(),attaCount));

                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the id; the row stays until the listener reloads the data and a
                    // new list or adapter is set.
                    onDeleteHomework.onDelete(dateList.get(getAdapterPosition()).getId());
                }
            });

        }
    }
}
