/*
 * Shows a list of schedule periods in a RecyclerView, one row per period, with seven day columns
 * in each row. Each column has a subject, a faculty and a time cell. On every bind, the row holder
 * first puts all 21 cells back to the text and background they had when the layout was inflated.
 * The period's week items are then routed by their day string into the matching column, with
 * optional background colors. A tap on a day column looks up that day's item again and opens a
 * CustomScheduleDialog for it. That dialog needs the adapter's context to be an Activity.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pws.nactus.CustomScheduleDialog;
import pws.nactus.R;
import pws.nactus.dto.SchduleListBean;
import pws.nactus.dto.ScheduleWeekItemsBean;
import pws.nactus.dto.UserDTO;

public class ScheduleDisplayNewAdapter extends RecyclerView.Adapter {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private UserDTO userDTO;
    /**
     * Kept so tap handlers can cast it to Activity for the dialog, so the adapter must be built
     * with an Activity context or a tap throws ClassCastException.
     */
    private Context context;

    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes to it show
     * up here once the adapter is notified.
     */
    private ArrayList<SchduleListBean> classList;

    public ScheduleDisplayNewAdapter(Context context, ArrayList<SchduleListBean> classList) {
        this.context = context;
        this.classList = classList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout; the viewType argument is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_display_new, parent, false);
        StudentReportHolder evh = new StudentReportHolder(view);
        return evh;
    }

    /**
     * Fills one period row, then attaches a tap listener to each of the seven day columns; the
     * data comes from classList at the given position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StudentReportHolder userViewHolder = (StudentReportHolder) holder;

        // The period name is overwritten on every bind, which is why it is left out of the cells
        // that clearCells resets.
        userViewHolder.tvPeriodName.setText(classList.get(position).getPeriod_name());

        // Each item carries a day number "1".."7" that selects the matching column of the row
        List<ScheduleWeekItemsBean> dayList = classList.get(position).getScheduleWeekItems();
        // Must run before the day loop: holders are reused, so without the reset a column with no
        // item in this period would keep the text and color of whatever row the holder showed
        // before.
        userViewHolder.clearCells();
        // Each week item fills at most one column, picked by its day string. An item whose day is
        // not "1" to "7" changes nothing, and getDay() must not return null. If two items share a
        // day, the later one overwrites the earlier in the same cells.
        for(int i=0 ;i<dayList.size() ; i++) {
            String day = dayList.get(i).getDay();
            // The day strings are digits, so equalsIgnoreCase behaves the same as equals here.
            if (day.equalsIgnoreCase("1")) {


                // A null subject name leaves the cell with the default text that clearCells just
                // restored, whereas faculty and time are set unconditionally.
                if (dayList.get(i).getSubject_name() != null) {
                    userViewHolder.tvSubject1.setText(dayList.get(i).getSubject_name());

                }
                userViewHolder.tvFaculty1.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime1.setText(dayList.get(i).getTime());

                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for anything else, which would abort the bind. For
                // example, an item with day "1" and subject color "#FF0000" paints tvSubject1 red,
                // while a null color keeps the default background.
                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject1.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty1.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }
            } else if (day.equalsIgnoreCase("2")) {
                if (dayList.get(i).getSubject_name() != null) {
                    userViewHolder.tvSubject2.setText(dayList.get(i).getSubject_name());
                }
                userViewHolder.tvFaculty2.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime2.setText(dayList.get(i).getTime());
                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject2.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty2.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }

            } else if (day.equalsIgnoreCase("3")) {

                if (dayList.get(i).getSubject_name() != null) {
                    userViewHolder.tvSubject3.setText(dayList.get(i).getSubject_name());
                }
                userViewHolder.tvFaculty3.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime3.setText(dayList.get(i).getTime());

                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject3.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty3.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }

            } else if (day.equalsIgnoreCase("4")) {
                if (dayList.get(i).getSubject_name() != null) {
                    userViewHolder.tvSubject4.setText(dayList.get(i).getSubject_name());
                }
                userViewHolder.tvFaculty4.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime4.setText(dayList.get(i).getTime());

                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject4.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty4.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }
            } else if (day.equalsIgnoreCase("5")) {
                if (dayList.get(i).getSubject_name() != null) {
                    userViewHolder.tvSubject5.setText(dayList.get(i).getSubject_name());
                }
                userViewHolder.tvFaculty5.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime5.setText(dayList.get(i).getTime());
                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject5.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty5.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }
            } else if (day.equalsIgnoreCase("6")) {
                if (dayList.get(i).getSubject_name() != null) {

                    userViewHolder.tvSubject6.setText(dayList.get(i).getSubject_name());
                }
                userViewHolder.tvFaculty6.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime6.setText(dayList.get(i).getTime());

                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject6.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty6.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }

            } else if (day.equalsIgnoreCase("7")) {
                if (dayList.get(i).getSubject_name() != null) {
                    userViewHolder.tvSubject7.setText(dayList.get(i).getSubject_name());
                }
                userViewHolder.tvFaculty7.setText(dayList.get(i).getFaculty_name());
                userViewHolder.tvTime7.setText(dayList.get(i).getTime());
                if(dayList.get(i).getSubject_color()!=null){
                    userViewHolder.tvSubject7.setBackgroundColor(Color.parseColor(dayList.get(i).getSubject_color()));
                }
                if(dayList.get(i).getFaculty_color()!=null){
                    userViewHolder.tvFaculty7.setBackgroundColor(Color.parseColor(dayList.get(i).getFaculty_color()));
                }
            }
        }

        // The item is looked up again at tap time from the list entry at the position captured
        // during this bind, so the dialog sees that entry's current contents. The loop stops at
        // the first item with day "1", so with duplicate days the dialog shows the first item
        // while the cells show the last. If no item has that day, the tap does nothing.
        userViewHolder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("1")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        // The dialog is built from the matching item and shown right away; the
                        // cast needs the context given to the adapter to be an Activity.
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });
        // Same lookup as column 1, matching day "2"; the listeners for ll3 to ll7 below follow it
        // with "3" to "7".
        userViewHolder.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("2")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });

        userViewHolder.ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("3")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });

        userViewHolder.ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("4")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });
        userViewHolder.ll5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("5")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });
        userViewHolder.ll6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("6")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });
        // The last column's listener, matching day "7", completes the mapping of ll1 to ll7 onto
        // day strings "1" to "7".
        userViewHolder.ll7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ScheduleWeekItemsBean> dayList1 = classList.get(position).getScheduleWeekItems();
                for(int i=0 ;i<dayList1.size() ; i++){
                    String day1 = dayList1.get(i).getDay();
                    if (day1.equalsIgnoreCase("7")) {
                        ScheduleWeekItemsBean scheduleWeekItemsBean = dayList1.get(i);
                        CustomScheduleDialog cdd = new CustomScheduleDialog((Activity) context, scheduleWeekItemsBean);
                        cdd.show();
                        break;
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per period in the list, so an empty list shows no rows.
        return classList.size();
    }

    /**
     * Sets the holder's progress bar to spin without a fixed progress value; the position argument
     * is not read.
     */
    private void showLoadingView(LoadingViewHolder holder, int position) {
        holder.progressBar.setIndeterminate(true);
    }

    /**
     * Looks up a ProgressBar with id progressBar in its item view and keeps it for
     * showLoadingView.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the 21 day cells, the seven clickable day columns and a snapshot of each cell's
     * starting look, which clearCells uses to reset the row before each bind.
     */
    public class StudentReportHolder extends RecyclerView.ViewHolder {

        public TextView tvPeriodName, tvSubject1, tvSubject2, tvSubject3, tvSubject4, tvSubject5, tvSubject6, tvSubject7,
                tvFaculty1, tvFaculty2, tvFaculty3, tvFaculty4, tvFaculty5, tvFaculty6, tvFaculty7,
                tvTime1, tvTime2, tvTime3, tvTime4, tvTime5, tvTime6, tvTime7;

        public LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;

        /**
         * Fixed order: subjects 1 to 7 at indexes 0 to 6, faculties 1 to 7 at 7 to 13, times 1 to
         * 7 at 14 to 20. For example, index 8 is tvFaculty2.
         */
        private TextView[] cells;
        /**
         * Parallel to cells by index: holds the text each cell had right after inflation.
         */
        private CharSequence[] defaultTexts;
        /**
         * Parallel to cells by index: holds each cell's starting background as a ConstantState, or
         * null where there was none or it could not be shared.
         */
        private Drawable.ConstantState[] defaultBackgrounds;

        /**
         * Resets every cell by index from the two snapshot arrays, so it relies on the constructor
         * having filled all three arrays with the same length.
         */
        private void clearCells() {
            for (int i = 0; i < cells.length; i++) {
                cells[i].setText(defaultTexts[i]);
                // newDrawable gives each reset its own drawable instance built from the stored
                // state. A null entry clears the background instead.
                cells[i].setBackgroundDrawable(defaultBackgrounds[i] != null ? defaultBackgrounds[i].newDrawable() : null);
            }
        }

        /**
         * The order here matters: the views are looked up first, then gathered into cells, then
         * snapshotted. The snapshot must happen before the first bind, so that it records the
         * layout's defaults rather than values set for some earlier row.
         */
        public StudentReportHolder(View itemView) {
            super(itemView);

            tvPeriodName = (TextView) itemView.findViewById(R.id.tvPeriodName);
            tvSubject1 = (TextView) itemView.findViewById(R.id.tvSubject1);
            tvSubject2 = (TextView) itemView.findViewById(R.id.tvSubject2);
            tvSubject3 = (TextView) itemView.findViewById(R.id.tvSubject3);
            tvSubject4 = (TextView) itemView.findViewById(R.id.tvSubject4);
            tvSubject5 = (TextView) itemView.findViewById(R.id.tvSubject5);
            tvSubject6 = (TextView) itemView.findViewById(R.id.tvSubject6);
            tvSubject7 = (TextView) itemView.findViewById(R.id.tvSubject7);

            tvFaculty1 = (TextView) itemView.findViewById(R.id.tvFaculty1);
            tvFaculty2 = (TextView) itemView.findViewById(R.id.tvFaculty2);
            tvFaculty3 = (TextView) itemView.findViewById(R.id.tvFaculty3);
            tvFaculty4 = (TextView) itemView.findViewById(R.id.tvFaculty4);
            tvFaculty5 = (TextView) itemView.findViewById(R.id.tvFaculty5);
            tvFaculty6 = (TextView) itemView.findViewById(R.id.tvFaculty6);
            tvFaculty7 = (TextView) itemView.findViewById(R.id.tvFaculty7);

            tvTime1 = (TextView) itemView.findViewById(R.id.tvTime1);
            tvTime2 = (TextView) itemView.findViewById(R.id.tvTime2);
            tvTime3 = (TextView) itemView.findViewById(R.id.tvTime3);
            tvTime4 = (TextView) itemView.findViewById(R.id.tvTime4);
            tvTime5 = (TextView) itemView.findViewById(R.id.tvTime5);
            tvTime6 = (TextView) itemView.findViewById(R.id.tvTime6);
            tvTime7 = (TextView) itemView.findViewById(R.id.tvTime7);

            ll1 = (LinearLayout) itemView.findViewById(R.id.ll1);
            ll2 = (LinearLayout) itemView.findViewById(R.id.ll2);
            ll3 = (LinearLayout) itemView.findViewById(R.id.ll3);
            ll4 = (LinearLayout) itemView.findViewById(R.id.ll4);
            ll5 = (LinearLayout) itemView.findViewById(R.id.ll5);
            ll6 = (LinearLayout) itemView.findViewById(R.id.ll6);
            ll7 = (LinearLayout) itemView.findViewById(R.id.ll7);

            // Built only after all findViewById calls, since the array copies the field values at
            // this moment; tvPeriodName and the ll columns are not included.
            cells = new TextView[]{tvSubject1, tvSubject2, tvSubject3, tvSubject4, tvSubject5, tvSubject6, tvSubject7,
                    tvFaculty1, tvFaculty2, tvFaculty3, tvFaculty4, tvFaculty5, tvFaculty6, tvFaculty7,
                    tvTime1, tvTime2, tvTime3, tvTime4, tvTime5, tvTime6, tvTime7};
            defaultTexts = new CharSequence[cells.length];
            defaultBackgrounds = new Drawable.ConstantState[cells.length];
            // Records each cell's starting text and background, which clearCells later restores.
            for (int i = 0; i < cells.length; i++) {
                defaultTexts[i] = cells[i].getText();
                Drawable bg = cells[i].getBackground();
                // getConstantState can return null, in which case clearCells will remove that
                // cell's background rather than rebuild it.
                defaultBackgrounds[i] = bg != null ? bg.getConstantState() : null;
            }



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                }
            });
        }
    }

}
