package pws.nactus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pws.nactus.Chat;
import pws.nactus.R;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.ScheduleDayDTO;
import pws.nactus.util.CommonUtil;

/**
 * Student's schedule (FragmentStudentSchedule): one row per class with its
 * time, duration, subjects and the scheduled days (cancelled ones in red).
 * For a student the row also shows the tutor, and a tap on it opens the chat
 * with that tutor.
 */
public class ScheduleAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ClassDTO> classList;
    private LayoutInflater inflater;
    private SimpleDateFormat viewDateFormat, service_date_format;
    private boolean isStudent;

    public ScheduleAdapter(Context context, List<ClassDTO> classList) {
        this.context = context;
        this.classList = classList != null ? classList : new ArrayList<ClassDTO>();
        this.inflater = LayoutInflater.from(context);
        viewDateFormat = new SimpleDateFormat("dd MMM");
        service_date_format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    }

    public void setStudent(boolean isStudent) {
        this.isStudent = isStudent;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int i) {
        return classList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        ViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.my_schedule_view, viewGroup, false);
            holder = new ViewHolder();
            holder.rl_main = vi.findViewById(R.id.rl_main);
            holder.tv_event = (TextView) vi.findViewById(R.id.textView47);
            holder.tv_heading = (TextView) vi.findViewById(R.id.tv_heading);
            holder.tvTime = (TextView) vi.findViewById(R.id.tv_time);
            holder.subjectc = (TextView) vi.findViewById(R.id.textView152);
            holder.tv_duration = (TextView) vi.findViewById(R.id.tv_duration);
            holder.tv_subjects = (TextView) vi.findViewById(R.id.tv_subject);
            holder.ll_Scheduled_days = (LinearLayout) vi.findViewById(R.id.ll_Scheduled_days);
            holder.ll_days = vi.findViewById(R.id.ll_days);
            holder.tv_tutor_name = (TextView) vi.findViewById(R.id.tv_tutor_name);
            holder.rl_tutor = vi.findViewById(R.id.rl_tutor);
            holder.btn_edit = (ImageButton) vi.findViewById(R.id.btn_go);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        ClassDTO classDTO = classList.get(i);
        if (classDTO == null) {
            return vi;
        }

        // rescheduling is done by the tutor, never from here
        holder.btn_edit.setVisibility(View.GONE);
        holder.ll_days.setVisibility(View.VISIBLE);

        holder.tv_heading.setText(classDTO.getTitle());
        holder.tvTime.setText(classDTO.getStart_time());
        holder.tv_duration.setText(classDTO.getDuration() + " Hr.");
        holder.ll_Scheduled_days.removeAllViews();

        if (classDTO.getIs_event() == 1) {
            holder.tv_event.setVisibility(View.VISIBLE);
            holder.subjectc.setText(Html.fromHtml("<b>Class for:</b> "));
            holder.tv_subjects.setText(classDTO.getClass_for());

            View dayView = inflater.inflate(R.layout.day_time_item, holder.ll_Scheduled_days, false);
            ((TextView) dayView.findViewById(R.id.tv_day)).setText(classDTO.getDate());
            TextView tvDayTime = (TextView) dayView.findViewById(R.id.tv_time);
            if (classDTO.is_cancel()) {
                tvDayTime.setVisibility(View.VISIBLE);
                tvDayTime.setTextColor(Color.RED);
                tvDayTime.setText("Cancelled");
            } else {
                tvDayTime.setVisibility(View.INVISIBLE);
            }
            dayView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            holder.ll_Scheduled_days.addView(dayView);
        } else {
            holder.tv_event.setVisibility(View.GONE);
            holder.subjectc.setText(Html.fromHtml("<b>Subject:</b> "));
            holder.tv_subjects.setText(classDTO.getSubjects_name());

            if (classDTO.getScheduleDays() != null) {
                for (ScheduleDayDTO dto : classDTO.getScheduleDays()) {
                    View dayView = inflater.inflate(R.layout.day_time_item, holder.ll_Scheduled_days, false);
                    TextView tvDay = (TextView) dayView.findViewById(R.id.tv_day);
                    try {
                        tvDay.setText(viewDateFormat.format(service_date_format.parse(dto.getScheduleDate())));
                    } catch (ParseException | NullPointerException e) {
                        tvDay.setText(dto.getScheduleDate());
                    }
                    TextView tvDayTime = (TextView) dayView.findViewById(R.id.tv_time);
                    tvDayTime.setText(dto.getScheduleTime());
                    if (dto.getId() != 0 && dto.getRescheduleStatus() == 0) {
                        tvDayTime.setTextColor(Color.RED);
                        tvDayTime.setText("Cancelled");
                    }
                    if (classDTO.getScheduleDays().getLast() == dto) {
                        dayView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                    }
                    holder.ll_Scheduled_days.addView(dayView);
                }
            }
        }

        if (isStudent) {
            holder.rl_tutor.setVisibility(View.VISIBLE);
            holder.tv_tutor_name.setText(classDTO.getTutor_name());
            holder.rl_main.setTag(classDTO);
            holder.rl_main.setOnClickListener(this);
        } else {
            holder.rl_tutor.setVisibility(View.GONE);
            holder.rl_main.setOnClickListener(null);
            holder.rl_main.setClickable(false);
        }
        return vi;
    }

    /**
     * Student taps a class: open the chat with its tutor.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_main && v.getTag() instanceof ClassDTO) {
            ClassDTO classDTO = (ClassDTO) v.getTag();
            if (classDTO.getIs_blocked() == 1) {
                CommonUtil.showOkDialog(context, context.getString(R.string.app_name), "This user is blocked by you.");
                return;
            } else if (classDTO.getIs_blocked() == 2) {
                CommonUtil.showOkDialog(context, context.getString(R.string.app_name), "You are blocked by this user.");
                return;
            }
            ChatUser user = new ChatUser();
            user.setId(classDTO.getTutor_id());
            user.setFirst_name(classDTO.getTutor_name());
            user.setPhoneNo(classDTO.getTutor_mobile());
            user.setUsername(classDTO.getUsername());
            user.setImage("");
            user.setIs_blocked(classDTO.getIs_blocked());
            user.setLicense_status(classDTO.isLicense_status());
            Intent intent = new Intent(context, Chat.class);
            intent.putExtra("user_object", user);
            context.startActivity(intent);
        }
    }

    private static class ViewHolder {
        View rl_main, ll_days, rl_tutor;
        TextView tv_subjects, tv_duration, tv_event, tvTime, tv_heading, subjectc, tv_tutor_name;
        LinearLayout ll_Scheduled_days;
        ImageButton btn_edit;
    }
}
