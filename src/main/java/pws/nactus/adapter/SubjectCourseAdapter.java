/*
 * Shows subjects as checkbox rows and writes each checkbox change straight into the matching
 * SubjectItem's selected flag, so getList returns the caller's list with the user's picks already
 * applied.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import pws.nactus.R;
import pws.nactus.dto.SubjectItem;

public class SubjectCourseAdapter extends RecyclerView.Adapter<SubjectCourseAdapter.ViewHolder> {

    Context mContext;
    List<SubjectItem> notificationList;

    public SubjectCourseAdapter(Context _Context, List<SubjectItem> categoryItems) {

        this.mContext = _Context;
        this.notificationList = categoryItems;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cls_category, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvSenderName.setText(notificationList.get(position).getName());
        // Detach the recycled listener so setChecked does not update the previous item
        holder.chkBox.setOnCheckedChangeListener(null);
        // The box state always comes from the model, so recycled rows show the bound item's
        // selection, not the previous one's.
        holder.chkBox.setChecked(notificationList.get(position).isSelected());
        holder.chkBox.setTag(position); // Read back by the checked-change listener below.

        holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CheckBox cb = (CheckBox) compoundButton;

                // Looks up the item by the position stored in the tag and records the new checked
                // state on it.
                notificationList.get((Integer) cb.getTag()).setSelected(isChecked);

            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Returns the same list object passed to the constructor, now carrying the selected flags set
     * by the checkboxes.
     */
    public List<SubjectItem> getList(){

        return notificationList;


    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSenderName,tvMessage,tvTime;
        CheckBox chkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSenderName = (TextView) itemView.findViewById(R.id.textViewSpinnerItem);
            chkBox = (CheckBox) itemView.findViewById(R.id.chkBox);


        }
    }
}
