/*
 * Lists leave requests in swipe-reveal rows, each showing the student, the applied date, the
 * reason, a photo and the leave range with an inclusive day count. The view binder helper is keyed
 * by record id and keeps at most one row swiped open. Accept and Reject actions show for a Tutor
 * inside UnapprovedFragment, and they forward the row's request to that fragment with status "1"
 * or "2". The user is read from the session once in the constructor and shared by every bind.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pws.nactus.R;
import pws.nactus.dto.LeaveRecordBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.leave.UnapprovedFragment;
import pws.nactus.util.CircularImageView;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class LeaveRecordAdapter extends  RecyclerView.Adapter {

    private Context mContext;
    private List<LeaveRecordBean> mDataSet = new ArrayList<>();
    private  final int LEAVE_RECORD_SAVE = 400;
    private LayoutInflater mInflater;
    /**
     * Keeps each swipe row's open or closed state by record id across view recycling; the
     * constructor's setOpenOnlyOne call lets only one row stay open at a time.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    Fragment mFragment;


    private final UserDTO userDTO;

    public LeaveRecordAdapter(Context context, Fragment parent_fragment, List<LeaveRecordBean> mDataSet) {
        this.mContext = context;
        this.mDataSet = mDataSet;
        this.mInflater = LayoutInflater.from(context);
        mFragment = parent_fragment;
        // The logged-in user is decoded once from the session's stored JSON; bind reads its role
        // to decide whether the accept and reject actions appear.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(mContext).getUserIngo(), UserDTO.class);
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_leave_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder localHolder = (ViewHolder) holder;
        // Guards against a null list or an out-of-range position, in which case the holder is left
        // as it was.
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {



            LeaveRecordBean data = mDataSet.get(position);
            // Binding with the record id lets the helper restore this row's swipe state when a
            // recycled view shows it again.
            binderHelper.bind(localHolder.swipeLayout, data.getId());
            localHolder.bind(data);
        }
    }

    @Override
    public int getItemCount() {
        if (mDataSet == null) {
            return 0;
        }
        return mDataSet.size();
    }

    /**
     * Both strings must be in dd MMM yyyy form. The count includes both ends, so dates two days
     * apart give 2 + 1 = 3 and equal dates give 1. If either string fails to parse, the method
     * returns 0.
     */
    public long daysDiff(String fromDate, String toDate)
    {
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
        long diff = 0;
        try {
            Date date1 = myFormat.parse(fromDate);
            Date date2= myFormat.parse(toDate);
            diff = date2.getTime() - date1.getTime();
            diff= TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)+1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        CircularImageView circularImageView;
        private TextView textReason;
        private TextView textDate;
        private TextView textApplyDate;
        private TextView textView;
        private SwipeRevealLayout swipeLayout;
        private View frontLayout;
        private TextView tvAccept;
        private TextView tvReject;

        public ViewHolder(View view) {
            super(view);

            circularImageView = (CircularImageView) view.findViewById(R.id.iv_student);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
            frontLayout = view.findViewById(R.id.front_layout);

            tvAccept = (TextView) view.findViewById(R.id.tvAccept);
            tvReject = (TextView) view.findViewById(R.id.tvReject);


            textView = (TextView) view.findViewById(R.id.text);
            textDate = (TextView) view.findViewById(R.id.textDate);
            textApplyDate = (TextView) view.findViewById(R.id.textApplyDate);
            textReason = (TextView) view.findViewById(R.id.textReason);
        }

        public void bind(final LeaveRecordBean e) {




            // The accept and reject actions are made visible only for a user whose role is Tutor
            // (ignoring case) and only inside UnapprovedFragment.
            if( userDTO.getRole().equalsIgnoreCase("Tutor") && (mFragment instanceof UnapprovedFragment)){
                tvAccept.setVisibility(View.VISIBLE);
                tvReject.setVisibility(View.VISIBLE);
            }

            tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(mFragment instanceof UnapprovedFragment){
                        UnapprovedFragment unapprovedFragment = (UnapprovedFragment) mFragment ;
                        // The position is read when the click happens, not when the row is bound,
                        // so the fragment receives the record now at this row; a rejection sends
                        // status "2".
                        unapprovedFragment.acceptOrRejectLeave(getAdapterPosition(),mDataSet.get(getAdapterPosition()).getLeave_request_unique_id(),mDataSet.get(getAdapterPosition()).getApproved_by(),"2",mDataSet.get(getAdapterPosition()).getPast_attendance());

                    }
                }
            });


            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(mFragment instanceof UnapprovedFragment){
                        UnapprovedFragment unapprovedFragment = (UnapprovedFragment) mFragment ;
                        // Makes the same call as reject, but sends status "1" for acceptance.
                        unapprovedFragment.acceptOrRejectLeave(getAdapterPosition(),mDataSet.get(getAdapterPosition()).getLeave_request_unique_id(),mDataSet.get(getAdapterPosition()).getApproved_by(),"1",mDataSet.get(getAdapterPosition()).getPast_attendance());
                    }
                }
            });


            // The created value must be in yyyy-MM-dd HH:mm:ss form; if it fails to parse, this
            // bind leaves the applied-date text unchanged.
            SimpleDateFormat formatIscDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date convertedDate = formatIscDate.parse(e.getCreated());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                textApplyDate.setText("Applied date:"+dateFormat.format(convertedDate));

            } catch (ParseException ee1) {
                ee1.printStackTrace();
            }

            textView.setText(e.getStudent_name());


            String reason = e.getReason_title();

            // A reason titled Other, in any letter case, is replaced by the free-text detail.
            if(e.getReason_title().equalsIgnoreCase("Other")){
                reason = e.getOther_reason_detail();
            }
            textReason.setText(reason);
            // The image loads only for a non-null, non-empty URL and is resized to a square whose
            // side is the load_small_image dimension.
            if (null != e.getStudent_image() && !e.getStudent_image().isEmpty()) {
                Picasso.with(mContext).load(e.getStudent_image()).resize((int) mContext.getResources().getDimension(R.dimen.load_small_image), (int) mContext.getResources().getDimension(R.dimen.load_small_image)).into(circularImageView);
            }

            ArrayList <String> datesList = e.getLeave_date();

            // The first and last entries of leave_date give the range, so the list must hold at
            // least one date; get(0) throws on an empty list.
            String dateStr = datesList.get(0);
            String dateStop = datesList.get(datesList.size()-1);

            // Each end of the range is reformatted from yyyy-MM-dd to dd MMM yyyy. If parsing
            // fails, the raw string is kept, and daysDiff then returns 0.
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
            try {
                 Date from = fromUser.parse(dateStr);
                 DateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                dateStr = myFormat.format(from);
                System.out.println(dateStr);
            } catch (ParseException eee) {
                eee.printStackTrace();
            }

            SimpleDateFormat fromUser11 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date from = fromUser11.parse(dateStop);
                DateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                 dateStop = myFormat.format(from);
                System.out.println(dateStop);
            } catch (ParseException eee) {
                eee.printStackTrace();
            }


          // daysDiff parses the display strings back with the same default-locale month names, so
          // the count matches the range that is shown.
          long daysDiff = daysDiff(dateStr,dateStop);

            // A count of 1 or less, including the 0 from a failed parse, uses the singular "day"
            // label.
            if(daysDiff > 1){
                textDate.setText("From  "+ dateStr +" to  "+ dateStop + " ("+daysDiff +" days)");
            }else {
                textDate.setText("From  "+ dateStr +" to  "+ dateStop + " ("+daysDiff +" day)");
            }


            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }
}
