package pws.nactus.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.dto.TodayClassScheduleItem;
import pws.nactus.fragment.VirtualClassTabFragment;
import pws.nactus.util.CommonUtil;

/**
 * Today's timetable of a class on the virtual class screen. A tutor can start a
 * live class for a period (VirtualClassTabFragment.joinClass) when no class is
 * running and the licence still has minutes left.
 */
public class TodayVirtualClassListAdapter extends RecyclerView.Adapter<TodayVirtualClassListAdapter.ItemRowHolder> {
    private ArrayList<TodayClassScheduleItem> dataList;
    private Context mContext;
    private boolean isCompleted;
    private VirtualClassTabFragment virtualClassTabFragment;
    private String role;
    private boolean startLiveClass;
    private String licensedCount;
    private String remainingMinutes;
    private boolean isLicenceInfo;
    private boolean allowVcRecording;

    public TodayVirtualClassListAdapter(FragmentActivity context, ArrayList<TodayClassScheduleItem> dataList,
                                        VirtualClassTabFragment virtualClassTabFragment, boolean isCompleted,
                                        String role, boolean startLiveClass, String licensedCount,
                                        String remainingMinutes, boolean isLicenceInfo, boolean allowVcRecording) {
        this.mContext = context;
        this.dataList = dataList;
        this.virtualClassTabFragment = virtualClassTabFragment;
        this.isCompleted = isCompleted;
        this.role = role;
        this.startLiveClass = startLiveClass;
        this.licensedCount = licensedCount;
        this.remainingMinutes = remainingMinutes;
        this.isLicenceInfo = isLicenceInfo;
        this.allowVcRecording = allowVcRecording;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_virtual_classes, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int i) {
        TodayClassScheduleItem item = dataList.get(i);

        holder.tvSubjectName.setText(item.getSubject_name());
        if (item.getFaculty_name() != null && !item.getFaculty_name().isEmpty()) {
            holder.tvClassStartedBy.setVisibility(View.VISIBLE);
            holder.tvClassStartedBy.setText("Faculty : " + item.getFaculty_name());
        } else {
            holder.tvClassStartedBy.setVisibility(View.GONE);
        }
        if (item.getPeriod() != null && !item.getPeriod().isEmpty()) {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText("Period : " + item.getPeriod());
        } else {
            holder.tvDate.setVisibility(View.GONE);
        }
        String time = item.getTime() != null && !item.getTime().isEmpty() ? item.getTime() : item.getStart_time();
        holder.tvStartTime.setText("Time : " + (time != null ? time : ""));
        if (item.getDuration() != null && !item.getDuration().isEmpty()) {
            holder.tvDuration.setVisibility(View.VISIBLE);
            holder.tvDuration.setText("Duration (In Min.) : " + item.getDuration());
        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }

        holder.btnEndMetting.setVisibility(View.GONE);
        if (isTutor()) {
            holder.btnJoinClass.setVisibility(View.VISIBLE);
            holder.btnJoinClass.setText("Start Live Class");
        } else {
            holder.btnJoinClass.setVisibility(View.GONE);
        }
    }

    private boolean isTutor() {
        return role != null && !role.equalsIgnoreCase("Student");
    }

    private int parseMinutes(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private void startLiveClass(TodayClassScheduleItem item) {
        if (!startLiveClass) {
            CommonUtil.showOkDialog(mContext, mContext.getString(R.string.app_name),
                    "A live class is already running for this class.");
            return;
        }
        if (licensedCount != null && parseMinutes(licensedCount) == 0) {
            CommonUtil.showOkDialog(mContext, mContext.getString(R.string.app_name),
                    "No student of this class holds a virtual class licence.");
            return;
        }
        String duration = item.getDuration();
        if (isLicenceInfo) {
            int remaining = parseMinutes(remainingMinutes);
            if (remaining < 1) {
                CommonUtil.showOkDialog(mContext, mContext.getString(R.string.app_name),
                        "You have no remaining live class minutes.");
                return;
            }
            int scheduled = duration != null ? parseMinutes(duration) : -1;
            if (scheduled < 0 || scheduled > remaining) {
                duration = String.valueOf(remaining);
            }
        }
        virtualClassTabFragment.joinClass(item.getSubject_id(), item.getSubject_name(),
                duration, allowVcRecording ? "1" : "0");
    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected MyTextView tvSubjectName;
        protected MyTextView tvClassStartedBy;
        protected MyTextView tvDate;
        protected MyTextView tvStartTime;
        protected MyTextView tvDuration;
        protected Button btnJoinClass;
        protected Button btnEndMetting;

        public ItemRowHolder(View view) {
            super(view);
            this.tvSubjectName = (MyTextView) view.findViewById(R.id.tvSubjectName);
            this.tvClassStartedBy = (MyTextView) view.findViewById(R.id.tvClassStartedBy);
            this.tvDate = (MyTextView) view.findViewById(R.id.tvDate);
            this.tvStartTime = (MyTextView) view.findViewById(R.id.tvStartTime);
            this.tvDuration = (MyTextView) view.findViewById(R.id.tvDuration);
            this.btnJoinClass = (Button) view.findViewById(R.id.btnJoinClass);
            this.btnEndMetting = (Button) view.findViewById(R.id.btnEndMetting);

            btnJoinClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        startLiveClass(dataList.get(position));
                    }
                }
            });
        }
    }
}
