/*
 * Shows DueFeeDTO installments with a checkbox on each row and lets a student pick a run of
 * consecutive installments, reporting the selection and info-icon clicks to a PartPaymentListener.
 * Checked state lives in checkedParts, keyed by row position rather than held by the views, so
 * recycled rows are restored from it on each bind. setPost_list also counts the rows whose fee
 * text is "0", and that count marks where a selection may begin. Every checkbox change goes
 * through setCheckedStatusCheckedForChild, which applies the ordering rule and then redraws all
 * rows.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.DueFeeDTO;

public class DueFeePartPaymentAdapter extends RecyclerView.Adapter<DueFeePartPaymentAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DueFeeDTO> cat_list;
    /**
     * Keyed by adapter position; a position never stored reads as false.
     */
    private SparseBooleanArray checkedParts;
    private boolean isFeeBreakup;
    private PartPaymentListener listener;
    private boolean mIsStudent;

    public DueFeePartPaymentAdapter(Context context, boolean isFeeBreakup, PartPaymentListener listener,boolean is_student) {
        this.context = context;
        this.isFeeBreakup = isFeeBreakup;
        this.cat_list = new ArrayList<>();
        checkedParts = new SparseBooleanArray();
		this.listener = listener;
        mIsStudent = is_student;
    }

    public void setPost_list(ArrayList<DueFeeDTO> post_list) {
        this.cat_list = post_list;
        // The count is reset before recounting so a new list does not add to the previous total.
        // For fees "0","0","1200","1200" it ends at 2, the index where the ordering rule lets a
        // selection start.
        paidAmountCounting = 0;
        for (int i = 0; i < cat_list.size(); i++) {
            if (cat_list.get(i).getFee().equalsIgnoreCase("0")) {
                paidAmountCounting = paidAmountCounting + 1;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Stays 0 until setPost_list has counted a list.
     */
    int paidAmountCounting = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.due_fees_part_payment_item, viewGroup, false);
        return new ViewHolder(inflate,listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        DueFeeDTO data = cat_list.get(position);
        viewHolder.bindData(data, position);
    }

    @Override
    public int getItemCount() {
        return cat_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        TextView tvDueFees;
        TextView tvFees;
        TextView tvDate;
        CheckBox checkbox;
        ImageView imgInfo;
        private PartPaymentListener listener;
        DueFeeDTO data;

        public ViewHolder(View itemView, PartPaymentListener listener) {
            super(itemView);
            this.listener = listener;
            tvDueFees = itemView.findViewById(R.id.due_fees);
            tvFees = itemView.findViewById(R.id.fees);
            tvDate = itemView.findViewById(R.id.tvDate);
            checkbox = (CheckBox) itemView.findViewById(R.id.check_box);
            imgInfo = itemView.findViewById(R.id.info);
        }

        // An installment can only be checked when it is the first unpaid one or the previous one is checked;
        // unchecking clears every later installment.
        void setCheckedStatusCheckedForChild(int currentIndex, boolean checked) {
            // With paidAmountCounting 2, checking row 2 is stored, and checking row 3 is stored
            // only if row 2 is already checked. Checking row 4 while row 3 is unchecked stores
            // false. For index 0 with a nonzero count, key -1 is read, which is false. The count
            // works as the first selectable index when the "0" rows lead the list.
            if (currentIndex == paidAmountCounting || checkedParts.get(currentIndex - 1)) {
                checkedParts.put(currentIndex, checked);
            } else {
                checkedParts.put(currentIndex, false);
            }
            // Unchecking row 2 of five also clears rows 3 and 4, so the selection stays one
            // unbroken run.
            if (!checked) {
                for (int i = currentIndex + 1; i < cat_list.size(); i++) {
                    checkedParts.put(i, false);
                }
            }
            // Redraws every row, so a refused check or the cleared later rows show unchecked again
            // from checkedParts.
            DueFeePartPaymentAdapter.this.notifyDataSetChanged();
        }

        private void bindData(DueFeeDTO data, int position) {
            this.data = data;
            tvDate.setText(data.getDate());
            // The tag carries the bound position to onCheckedChanged, which receives only the
            // CompoundButton.
            checkbox.setTag(position);
            tvDueFees.setText(data.getFee());
            tvFees.setText(data.getInstallment());
            // The listener is detached before the stored state is restored. Otherwise setChecked
            // on a recycled view would fire onCheckedChanged and rerun the ordering rule, plus a
            // full redraw, in the middle of binding.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(checkedParts.get(position));
            checkbox.setOnCheckedChangeListener(this);

            if (data.getHeads_data() == null) {
                imgInfo.setVisibility(View.INVISIBLE);
            } else {
                imgInfo.setVisibility(View.VISIBLE);
                imgInfo.setOnClickListener(this);
            }
            // Only students see a checkbox, and only on rows whose fee text is not "0".
            if (!data.getFee().equalsIgnoreCase("0") && mIsStudent) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
            // Same highlight rule as the details list: is_active 0 with a fee other than "0". Both
            // branches set colours so recycled rows do not keep old ones.
            if (cat_list.get(position) != null && cat_list.get(position).getIs_active() == 0 && !cat_list.get(position).getFee().equalsIgnoreCase("0")) {
                tvDate.setTextColor(Color.parseColor("#8B0000"));
                tvFees.setTextColor(Color.parseColor("#8B0000"));
                tvDueFees.setTextColor(Color.parseColor("#8B0000"));
            } else {
                tvDate.setTextColor(Color.parseColor("#000000"));
                tvFees.setTextColor(Color.parseColor("#000000"));
                tvDueFees.setTextColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
            // Runs the rule first, so the listener receives checkedParts itself in its final
            // state, including rows cleared by an uncheck.
            setCheckedStatusCheckedForChild((Integer) checkbox.getTag(), isChecked);
            if (listener != null) {
                listener.onCheckedChange(checkedParts);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickInfo(data);
            }
        }


    }

    public interface PartPaymentListener {
        void onCheckedChange(SparseBooleanArray selectedItems);
        void onClickInfo(DueFeeDTO data);
    }
}
