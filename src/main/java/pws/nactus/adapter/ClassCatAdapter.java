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
import pws.nactus.dto.TeacherProfile;

/**
 * Checkable list of class categories (e-library filter); the check state is kept in the items.
 */
public class ClassCatAdapter extends RecyclerView.Adapter<ClassCatAdapter.ViewHolder> {

    Context mContext;
    List<TeacherProfile> categoryList;

    public ClassCatAdapter(Context context, List<TeacherProfile> categoryItems) {
        this.mContext = context;
        this.categoryList = categoryItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cls_category, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvName.setText(categoryList.get(position).getName());
        // Detach the recycled listener so setChecked does not update the previous item
        holder.chkBox.setOnCheckedChangeListener(null);
        holder.chkBox.setChecked(categoryList.get(position).isSelected());
        holder.chkBox.setTag(position);

        holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                categoryList.get((Integer) compoundButton.getTag()).setSelected(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public List<TeacherProfile> getList() {
        return categoryList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        CheckBox chkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.textViewSpinnerItem);
            chkBox = (CheckBox) itemView.findViewById(R.id.chkBox);
        }
    }
}
