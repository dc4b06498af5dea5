/*
 * Shows one expandable card per exam in a subject's marks history. The exam title, date and
 * maximum marks are always visible. The student's score, the class highest, the average, the total
 * number of students and the rank sit in a section that one card at a time keeps open.
 * selectedPosition holds the open card's index, and tapping the +/- icon toggles it and redraws
 * the whole list, so every other card collapses when rebound. Marks are formatted with a pattern
 * that keeps at most two decimals and drops trailing zeros.
 */
package pws.nactus.MarksModule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.GraphViewDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.holders.StudentGraphSubjectHolder;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentMarksGraphAdapter extends RecyclerView.Adapter {
    private ArrayList<GraphViewDto> classList;
    private UserDTO userDTO;
    private Context context;
    /**
     * Index of the single expanded card: 0 opens the first card on first display, and -1 means all
     * cards are collapsed.
     */
    private int selectedPosition = 0;

    public StudentMarksGraphAdapter(Context context, ArrayList<GraphViewDto> tutorclass) {
        this.context = context;
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);
        classList = tutorclass;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_grapg_data_view, parent, false);
        return new StudentGraphSubjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final StudentGraphSubjectHolder holder = (StudentGraphSubjectHolder) viewHolder;
        // Expansion is decided from selectedPosition on every bind, not kept in the holder,
        // because recycled holders would otherwise show another row's open or closed state.
        if (position == selectedPosition) {
            holder.tvIcon.setText("-");
            holder.additDataLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tvIcon.setText("+");
            holder.additDataLayout.setVisibility(View.GONE);
        }
        holder.tvHeading.setText(Html.fromHtml(classList.get(position).getExam_long_title()));
        holder.tvDate.setText(Html.fromHtml("<b>Date: </b>" + classList.get(position).getExam_date()));
        // The "##.##" pattern prints up to two fractional digits with no padding, so 50.0 becomes
        // "50" and 7.5 stays "7.5".
        holder.tvMaxMarks.setText(Html.fromHtml("<b>Max. Marks: </b>" + new DecimalFormat("##.##").format(classList.get(position).getMax_marks())));
        // A student_mark of "A" in any case is shown as it is instead of a number; otherwise a
        // non-blank mark string is parsed and formatted, and a blank one clears the score.
        if(!TextUtils.isEmpty(classList.get(position).getStudent_mark().trim()) && classList.get(position).getStudent_mark().equalsIgnoreCase("A") ) {
            holder.tvSMarks.setText(Html.fromHtml("<b>Scored Marks : </b>" + classList.get(position).getStudent_mark()));
        }else if(!TextUtils.isEmpty(classList.get(position).getMark().trim())){
            // The mark text has to be numeric here, because Double.parseDouble throws
            // NumberFormatException for anything else.
            holder.tvSMarks.setText(Html.fromHtml("<b>Scored Marks : </b>" + new DecimalFormat("##.##").format(Double.parseDouble(classList.get(position).getMark()))));

        } else {
            // Cleared explicitly so a recycled holder doesn't keep the score of the row it showed
            // before.
            holder.tvSMarks.setText("");
        }
        holder.tvSmaxMarkd.setText(Html.fromHtml("<b>Highest Marks : </b>" + new DecimalFormat("##.##").format(classList.get(position).getMax_obtained_marks())));
        holder.tvSminMarks.setText(Html.fromHtml("<b>Avg. Marks : </b>" + new DecimalFormat("##.##").format(classList.get(position).getAvg_marks())));
        holder.tvTotalstd.setText(Html.fromHtml("<b>Total Student : </b>" + classList.get(position).getTotal_students()));
        holder.tvRank.setText(Html.fromHtml("<b>Your Rank : </b>" + classList.get(position).getRank()));
        holder.tvIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The icon text doubles as the expanded flag. A "-" means open, so the tap
                // collapses the card and clears the selection. A "+" opens this card and makes it
                // the selection.
                if (holder.tvIcon.getText().toString().equalsIgnoreCase("-")) {
                    holder.tvIcon.setText("+");
                    holder.additDataLayout.setVisibility(View.GONE);
                    selectedPosition = -1;
                } else {
                    holder.tvIcon.setText("-");
                    holder.additDataLayout.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                }
                // The full refresh rebinds every row, which collapses the previously open card
                // because its position no longer matches selectedPosition.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return classList.size();

    }
}
