/*
 * Shows payment transactions as rows and hands taps on a row's info icon or receipt button back to
 * the caller through TransactionListener. The list arrives through setList, which also redraws.
 * onBindViewHolder fills every text field, shows the info icon only when a cheque number exists
 * and the receipt button only when an invoice PDF URL exists, and stores the row position as each
 * clickable view's tag. The adapter itself is the single click listener; onClick reads that tag
 * and the view id to pick the transaction and the callback.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.StudentTransaction;

/**
 * Implements View.OnClickListener so one instance serves the info icon and receipt button of every
 * row.
 */
public class StudentTransactionsAdapter extends RecyclerView.Adapter<StudentTransactionsAdapter.ViewHolder> implements View.OnClickListener {
    ArrayList<StudentTransaction> list;
    /**
     * May be null; onClick then ignores taps.
     */
    private final TransactionListener transactionListener;

    /**
     * The context argument is not kept; only the listener is stored.
     */
    public StudentTransactionsAdapter(Context context, TransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    /**
     * Callbacks for the two clickable parts of a row, each given the tapped row's transaction.
     */
    public interface TransactionListener { void onClickInfo(StudentTransaction studentTransaction); void onClickReceipt(StudentTransaction studentTransaction); }
    /**
     * Replaces the list that binding and getItemCount read, then redraws every row.
     */
    public void setList (ArrayList<StudentTransaction> transactions){
        this.list=transactions;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_transaction_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentTransaction studentTransaction = list.get(position);
        // A missing transaction id or reference id is shown as "NA" instead of blank text.
        holder.tvTransactionId.setText(studentTransaction.getTransaction_id() != null ? studentTransaction.getTransaction_id() : "NA");
        holder.tvReferenceId.setText(studentTransaction.getNactus_refrence_id() != null ? studentTransaction.getNactus_refrence_id() : "NA");
        holder.Instt_name.setText(studentTransaction.getTutor_name());
        holder.tvClassName.setText(studentTransaction.getClass_name());
        holder.tvDate.setText(studentTransaction.getDate());
        holder.tvAmount.setText(studentTransaction.getAmount());
        holder.tvStatus.setText(studentTransaction.getStatus());
        holder.tvPaymentMode.setText(studentTransaction.getPayment_type());
        holder.tvRemark.setText(studentTransaction.getRemark());
        // the cheque details behind the info icon (onClick's img_info case)
        holder.imgInfo.setVisibility(TextUtils.isEmpty(studentTransaction.getCheque_no()) ? View.GONE : View.VISIBLE);
        // The position tag is what onClick uses to find this row's transaction.
        holder.imgInfo.setTag(position);
        holder.imgInfo.setOnClickListener(this);

        // With no invoice URL the button is hidden and its listener cleared, so a recycled holder
        // that last showed a receipt row does not keep a live handler.
        if(TextUtils.isEmpty(studentTransaction.getInvoice_pdf_url())) {
            holder.btnDownloadReceipt.setVisibility(View.GONE);
            holder.btnDownloadReceipt.setOnClickListener(null);
        } else {
            holder.btnDownloadReceipt.setTag(position);
            holder.btnDownloadReceipt.setVisibility(View.VISIBLE);
            holder.btnDownloadReceipt.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored at bind time; both clickable views get a tag in
        // onBindViewHolder before they get this listener.
        int pos = (int)v.getTag();
        // Dispatches on which view was tapped: the receipt button or the info icon.
        switch (v.getId()){
            case R.id.btn_receipt:
                if(transactionListener != null)
                    transactionListener.onClickReceipt(list.get(pos));
                break;
            case R.id.img_info:
                if(transactionListener != null)
                    transactionListener.onClickInfo(list.get(pos));
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTransactionId;
        TextView tvReferenceId;
        private final TextView Instt_name;
        TextView tvClassName;
        TextView tvDate;
        TextView tvAmount;
        TextView tvStatus;
        TextView tvPaymentMode;
        TextView tvRemark;
        ImageView imgInfo;
        Button btnDownloadReceipt;

        public ViewHolder(View v) {
            super(v);
            tvTransactionId = v.findViewById(R.id.transaction_id);
            tvReferenceId = v.findViewById(R.id.reference_id);
            Instt_name  = v.findViewById(R.id.Instt_name);
            tvClassName = v.findViewById(R.id.class_name);
            tvDate = v.findViewById(R.id.date);
            tvAmount = v.findViewById(R.id.amount);
            tvStatus = v.findViewById(R.id.status);
            tvPaymentMode = v.findViewById(R.id.payment_mode);
            tvRemark = v.findViewById(R.id.remarks);
            imgInfo = v.findViewById(R.id.img_info);
            btnDownloadReceipt = v.findViewById(R.id.btn_receipt);
        }
    }
}
