/*
 * Shows a list of virtual class rows, each with subject, who started the class, the start date and
 * time, and either a duration line or join and end buttons. The constructor reads the logged-in
 * user from the session once, and onBindViewHolder uses that user's role to decide whether the end
 * button appears. Row clicks do no work here: they hand the class's server id and meeting id to
 * the owning VirtualClassTabFragment, which calls endClass or validateUrl. setList swaps the
 * backing list and redraws every row.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.dto.VirtualClassCItem;
import pws.nactus.fragment.VirtualClassTabFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class VirtualClassListAdapter extends RecyclerView.Adapter<VirtualClassListAdapter.ItemRowHolder> {
    /**
     * Backing rows, replaced whole by setList; getItemCount treats null as an empty list.
     */
    private ArrayList<VirtualClassCItem> dataList;
    private Context mContext;
    /**
     * Fixed at construction and applied to every row: true gives the finished-class layout, false
     * gives the join and end buttons.
     */
    boolean isCompleted;
    VirtualClassTabFragment virtualClassTabFragment;

    private final SessionManager sessionManager;
    private final UserDTO userDTO;

    public VirtualClassListAdapter(FragmentActivity context, ArrayList<VirtualClassCItem> dataList,
                                   VirtualClassTabFragment virtualClassTabFragment, boolean isCompleted, String fromWhere) {
        this.sessionManager = new SessionManager(context);
        // Parsed once from the session's stored JSON, so a role change after the adapter is built
        // is not seen until a new adapter is created.
        this.userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        this.dataList = dataList;
        this.mContext = context;
        this.isCompleted = isCompleted;
        this.virtualClassTabFragment = virtualClassTabFragment;

    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_virtual_classes, parent, false);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }


    /**
     * Keeps the caller's list reference rather than a copy, then redraws all rows because no
     * per-item change is reported.
     */
    public void setList(ArrayList<VirtualClassCItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {
        // The tutor name wins when it is non-empty, otherwise the faculty name is used, and if
        // both are null or empty the label reads "Started By : " with nothing after it.
        String name_started_by = "";
        if (dataList.get(i).getTutor_name() != null && !dataList.get(i).getTutor_name().isEmpty()) {
            name_started_by = dataList.get(i).getTutor_name();
        } else if (dataList.get(i).getFaculty_name() != null && !dataList.get(i).getFaculty_name().isEmpty()) {
            name_started_by = dataList.get(i).getFaculty_name();
        }

        String dateString = dataList.get(i).getVclass_actual_start_datetime();
        // The same server timestamp is parsed twice, once for the date label and once for the time
        // label; if parsing fails, that label keeps whatever text the recycled view last held.
        SimpleDateFormat serverSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = serverSdf.parse(dateString);
            SimpleDateFormat serverSdf1 = new SimpleDateFormat("dd MMM yyyy");
            String formattedDate = serverSdf1.format(date);
            System.out.println(formattedDate);
            itemRowHolder.tvDate.setText("Date : " + formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        serverSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = serverSdf.parse(dateString);
            // Twelve-hour clock with AM/PM marker, so a stored time of 14:30:00 is shown as "Start
            // Time : 02:30 PM".
            SimpleDateFormat serverSdf2 = new SimpleDateFormat("hh:mm a");
            String formattedTime = serverSdf2.format(date);
            System.out.println(formattedTime);
            itemRowHolder.tvStartTime.setText("Start Time : " + formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        itemRowHolder.tvSubjectName.setText(dataList.get(i).getSubject_name());
        itemRowHolder.tvClassStartedBy.setText("Started By : " + name_started_by);


        // Finished classes hide both buttons; the duration text is filled, but the later GONE call
        // wins, so the duration line stays hidden.
        if (isCompleted) {
            itemRowHolder.btnEndMetting.setVisibility(View.GONE);
            itemRowHolder.btnJoinClass.setVisibility(View.GONE);
            itemRowHolder.tvDuration.setVisibility(View.VISIBLE);
            itemRowHolder.tvDuration.setVisibility(View.GONE);
            itemRowHolder.tvDuration.setText("Duration (In Min.) : " + dataList.get(i).getActual_duration());
        } else {
            itemRowHolder.tvDuration.setVisibility(View.GONE);
            itemRowHolder.btnJoinClass.setVisibility(View.VISIBLE);
            // The end button is only ever made visible here, and only when the user's role equals
            // "Tutor" ignoring case; the join button is shown for every upcoming class.
            if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                itemRowHolder.btnEndMetting.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }


    /**
     * Looks up the row's views once and attaches the click listeners. The listeners read
     * getAdapterPosition when clicked, so they act on whatever item the holder shows at that
     * moment.
     */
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

            btnEndMetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ending needs both the class's server id and its meeting id, read from the
                    // row's current item.
                    virtualClassTabFragment.endClass(dataList.get(getAdapterPosition()).getVc_server_id(),
                            dataList.get(getAdapterPosition()).getVclass_meeting_id());
                }
            });


            btnJoinClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String my_url_s = dataList.get(getAdapterPosition()).getJoin_url();
                    // Removes every backslash from the join URL, so an escaped "\/" becomes "/",
                    // before the fragment checks the URL and opens it with the same two ids.
                    my_url_s = my_url_s.replace("\\","");
                    Log.d("my_url_s",my_url_s);
                    virtualClassTabFragment.validateUrl(my_url_s,
                            dataList.get(getAdapterPosition()).getVc_server_id(),
                            dataList.get(getAdapterPosition()).getVclass_meeting_id());
                }
            });

        }
    }


}
