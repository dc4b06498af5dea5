/*
 * Shows faculty names from a list of MultipleFaculty, one text row per entry, in the
 * row_student_list layout. getItemViewType is not overridden, so every row gets view type 0 and is
 * built as a StudentReportHolder. That is what lets onBindViewHolder cast the holder. The user
 * profile is read from the session as JSON when the adapter is created.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.MultipleFaculty;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FacultyListAdapter extends RecyclerView.Adapter{
    /**
     * Equals 0, the view type every row receives by default.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private UserDTO userDTO;
    private ArrayList<MultipleFaculty> classList;

    public FacultyListAdapter(Context context, ArrayList<MultipleFaculty> classList) {
        this.context = context;
        SessionManager sessionManager = new SessionManager(context);
        this.userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        // Stored by reference; getItemCount and binding read it directly.
        this.classList = classList;
    }

    public class StudentReportHolder extends RecyclerView.ViewHolder{
        public TextView tvStudentName;

        public StudentReportHolder(@NonNull View itemView) {
            super(itemView);
            tvStudentName = itemView.findViewById(R.id.tv_student_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_student_list, viewGroup, false);
        return new StudentReportHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StudentReportHolder.
        StudentReportHolder studentReportHolder = (StudentReportHolder) holder;
        studentReportHolder.tvStudentName.setText(classList.get(position).getFaculty_name());
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Indeterminate mode makes the bar animate without a progress value; the position argument is
     * not read.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        viewHolder.progressBar.setIndeterminate(true);
    }
}
