/*
 * Shows a list of report cards, each row with the card's name and a reformatted publish date, and
 * opens the card's URL in WebViewActivity when a row is tapped. The constructor also reads the
 * signed-in user from SessionManager as a JSON string and decodes it into a UserDTO with the
 * shared Gson instance. onCreateViewHolder inflates a row, onBindViewHolder fills it from
 * classList, and the holder's click handler reads classList again at the holder's current
 * position.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pws.nactus.R;
import pws.nactus.WebViewActivity;
import pws.nactus.dto.ReportCardsListBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentReportCardAdapter extends RecyclerView.Adapter {
    private ArrayList<ReportCardsListBean> classList;
    private Context context;
    private UserDTO userDTO;

    public StudentReportCardAdapter(Context mContext, ArrayList<ReportCardsListBean> classList) {

        this.context = mContext;
        SessionManager sessionManager = new SessionManager(context);
        String userJson = sessionManager.getUserIngo();
        Gson gson = CommonUtil.getGson();
        // Decodes the session's stored user JSON into userDTO through CommonUtil's Gson instance.
        userDTO = gson.fromJson(userJson, UserDTO.class);
        this.classList = classList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_student_report_card, parent, false);

        return new StudentReportHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StudentReportHolder studentReportHolder=(StudentReportHolder)holder;
        studentReportHolder.title.setText(classList.get(position).getReport_card_name());
        // The publish date is read as month-day-year and rewritten as day, short month name, year;
        // a value whose MM is 03 and dd is 15 shows as "Publish date : 15 Mar" followed by the
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        Date date = null;
        try {
            date = sdf.parse(classList.get(position).getPublish_date());
            SimpleDateFormat s1=new SimpleDateFormat("dd MMM yyyy");
            String s = "Publish date : "+s1.format(date);
            studentReportHolder.date.setText(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (classList != null)
            return classList.size();
        else
            return 0;
    }

    public class StudentReportHolder extends RecyclerView.ViewHolder {

        public TextView title,date;


        public StudentReportHolder(View view) {
            super(view);
            title=(TextView)view.findViewById(R.id.name);
            date=(TextView)view.findViewById(R.id.date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position when tapped, not the one
                    // it had at bind time, so the URL and title match the tapped item.
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",classList.get(getAdapterPosition()).getReport_card_url());
                    intent.putExtra("title",classList.get(getAdapterPosition()).getReport_card_name());
                    // Marks this launch as coming from the report card list through the "from"
                    // extra.
                    intent.putExtra("from","reportcart");
                    context.startActivity(intent);
                }
            });
        }
    }

}
