/*
 * Binds a list of HeadsData entries into rows of row_heads_off_data, one row per entry in list
 * order. Each row shows the entry's fee type, amount and remaining value in three text fields. The
 * list is kept by reference, so changes to it appear only after the owner notifies the adapter.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.HeadsData;
import pws.nactus.R;

public class HeadsOffDataAdapter extends RecyclerView.Adapter<HeadsOffDataAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HeadsData> mHeads_data;

    public HeadsOffDataAdapter(Context context, ArrayList<HeadsData> mHeads_data) {
        this.context = context;
        this.mHeads_data = mHeads_data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_heads_off_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvFeeType.setText(mHeads_data.get(position).getFeeType());
        // The installment column is filled from the entry's amount.
        holder.tvInstallment.setText(mHeads_data.get(position).getAmount());
        holder.tvReamining.setText(mHeads_data.get(position).getRemaining());
    }

    @Override
    public int getItemCount() {
        return mHeads_data.size();
    }

    /**
     * Holds the three text fields, looked up once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFeeType, tvInstallment, tvReamining;


        public ViewHolder(View itemView) {
            super(itemView);

            tvFeeType = (TextView) itemView.findViewById(R.id.tvFeeType);
            tvInstallment = (TextView) itemView.findViewById(R.id.tvInstallment);
            tvReamining = (TextView) itemView.findViewById(R.id.tvReamining);

        }
    }
}
