/*
 * Shows a list of DueFeeDTO installments as rows of date, installment and fee text, with some rows
 * in a highlight colour and an info icon that hands the clicked item to the supplied
 * OnClickListener. The list starts empty and is replaced as a whole through setPost_list, which
 * redraws every row, while getItemCount, binding and the info click all read the same cat_list.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.DueFeeDTO;

public class DueFeeDetailsAdapter extends RecyclerView.Adapter<DueFeeDetailsAdapter.ViewHolder> {
    private Context context;
	private OnClickListener onClickListener;
    /**
     * Starts as an empty list, so the adapter shows no rows until setPost_list assigns the
     * caller's list.
     */
    private ArrayList<DueFeeDTO> cat_list;

    public DueFeeDetailsAdapter(Context context, OnClickListener onClickListener) {
        this.context = context;
        this.cat_list = new ArrayList<>();
		this.onClickListener = onClickListener;
    }

    public void setPost_list(ArrayList<DueFeeDTO> post_list) {
        this.cat_list = post_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.details_due_fee_adapternew, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // A row gets the highlight colour only when is_active is 0 and the fee text is anything
        // but "0", ignoring case. For example, is_active 0 with fee "500" is highlighted, while
        // is_active 0 with fee "0", or is_active 1, goes to the black branch.
        if (cat_list.get(position) != null && cat_list.get(position).getIs_active()==0 && !cat_list.get(position).getFee().equalsIgnoreCase("0")) {
			viewHolder.tvMonth.setText(cat_list.get(position).getDate());
			viewHolder.tvMonth.setTextColor(Color.parseColor("#8B0000"));
			viewHolder.tvAmount.setText(cat_list.get(position).getInstallment());
			viewHolder.tvAmount.setTextColor(Color.parseColor("#8B0000"));
			viewHolder.tvDue.setText(cat_list.get(position).getFee());
			viewHolder.tvDue.setTextColor(Color.parseColor("#8B0000"));
		}else{
			// Colours are set in both branches because row views are recycled, so a highlighted
			// colour would otherwise carry over to a row that should be black.
			viewHolder.tvMonth.setTextColor(Color.parseColor("#000000"));
			viewHolder.tvAmount.setTextColor(Color.parseColor("#000000"));
			viewHolder.tvDue.setTextColor(Color.parseColor("#000000"));
			viewHolder.tvMonth.setText(cat_list.get(position).getDate());
			viewHolder.tvAmount.setText(cat_list.get(position).getInstallment());
			viewHolder.tvDue.setText(cat_list.get(position).getFee());
		}
		// INVISIBLE rather than GONE, so the icon keeps its space in the layout whether or not
		// heads data exists.
		if(cat_list.get(position).getHeads_data()==null) {
			viewHolder.imgInfo.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.imgInfo.setVisibility(View.VISIBLE);
			// A new listener is attached at each bind and captures this position, so the item
			// reported is the one bound here. A row without heads data keeps its view's earlier
			// listener, but the icon is hidden.
			viewHolder.imgInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no listener, clicks on the icon are ignored.
					if (onClickListener != null)
						onClickListener.onClickInfo(cat_list.get(position));
				}
			});
		}
    }

    @Override
    public int getItemCount() {
        return cat_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonth;
        TextView tvAmount;
        TextView tvDue;
		ImageView imgInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDue = itemView.findViewById(R.id.tvDue);
			imgInfo = itemView.findViewById(R.id.info);
        }

    }

	public interface OnClickListener {
		void onClickInfo(DueFeeDTO item);
	}
}
