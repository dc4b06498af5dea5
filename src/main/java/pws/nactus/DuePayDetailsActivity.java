package pws.nactus;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import pws.nactus.adapter.DueFeeDetailsAdapter;
import pws.nactus.adapter.DueFeePartPaymentAdapter;
import pws.nactus.adapter.HeadsOffDataAdapter;
import pws.nactus.dto.DueFeeDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Due-fee detail of one student in one class ("data" extra, a DueFeeDTO of get_due_fee): every
 * instalment with its amount and what is still due, and the fee heads of an instalment.
 * A student whose fee allows part payment can tick instalments (in order) to see the amount to pay.
 */
public class DuePayDetailsActivity extends AppCompatActivity implements DueFeeDetailsAdapter.OnClickListener,
        DueFeePartPaymentAdapter.PartPaymentListener {

    private DueFeeDTO feeRecord;
    private TextView tvSelectedAmount;
    private DueFeePartPaymentAdapter partPaymentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_pay_details);
        setTitle(getString(R.string.title_fees_details));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        feeRecord = (DueFeeDTO) getIntent().getSerializableExtra("data");
        if (feeRecord == null) {
            finish();
            return;
        }

        ImageView ivUser = (ImageView) findViewById(R.id.iv_student);
        TextView tvName = (TextView) findViewById(R.id.tv_student_name);
        TextView tvClass = (TextView) findViewById(R.id.tv_class_title);
        TextView tvDueFee = (TextView) findViewById(R.id.tv_due_fee);
        TextView tvLateFee = (TextView) findViewById(R.id.tv_late_fee);
        tvSelectedAmount = (TextView) findViewById(R.id.tv_selected_amount);
        RecyclerView rvInstallments = (RecyclerView) findViewById(R.id.recycler_view);
        rvInstallments.setLayoutManager(new LinearLayoutManager(this));

        if (feeRecord.getStudent_image() != null && !feeRecord.getStudent_image().isEmpty()) {
            Picasso.with(this).load(feeRecord.getStudent_image()).resize(70, 70).into(ivUser);
        }
        tvName.setText(feeRecord.getStudent_name() != null ? feeRecord.getStudent_name() : "");
        tvClass.setText("Class : " + (feeRecord.getClass_title() != null ? feeRecord.getClass_title() : ""));
        tvDueFee.setText("Due Fee : " + removeLastChar(feeRecord.getDue_fee()));
        if (feeRecord.isLate_fee_charge() && feeRecord.getLateFee() != null) {
            tvLateFee.setVisibility(View.VISIBLE);
            tvLateFee.setText("Late Fee : " + feeRecord.getLateFee());
        } else {
            tvLateFee.setVisibility(View.GONE);
        }

        ArrayList<DueFeeDTO> installments = feeRecord.getDue_fee_array() != null ? feeRecord.getDue_fee_array() : new ArrayList<DueFeeDTO>();
        SessionManager sessionManager = new SessionManager(this);
        boolean isStudent = sessionManager.getUser() != null && "Student".equalsIgnoreCase(sessionManager.getUser().getRole());
        if (feeRecord.isIs_fee_part_payment() && isStudent) {
            partPaymentAdapter = new DueFeePartPaymentAdapter(this, feeRecord.isIs_fee_breakup(), this, true);
            rvInstallments.setAdapter(partPaymentAdapter);
            partPaymentAdapter.setPost_list(installments);
            tvSelectedAmount.setVisibility(View.VISIBLE);
            tvSelectedAmount.setText("Selected amount : 0");
        } else {
            DueFeeDetailsAdapter adapter = new DueFeeDetailsAdapter(this, this);
            rvInstallments.setAdapter(adapter);
            adapter.setPost_list(installments);
            tvSelectedAmount.setVisibility(View.GONE);
        }
    }

    private String removeLastChar(String s) {
        if (s != null && s.length() > 0 && s.charAt(s.length() - 1) == ',') {
            s = s.substring(0, s.length() - 1);
        }
        return s != null ? s : "";
    }

    private static double parseAmount(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onCheckedChange(SparseBooleanArray selectedItems) {
        ArrayList<DueFeeDTO> installments = feeRecord.getDue_fee_array();
        double total = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            int position = selectedItems.keyAt(i);
            if (selectedItems.valueAt(i) && installments != null && position < installments.size()) {
                total += parseAmount(installments.get(position).getFee());
            }
        }
        tvSelectedAmount.setText("Selected amount : " + CommonUtil.round(total, 2));
        // the boxes show the adapter's choice: a tick out of order is taken back, later ones clear with an earlier one
        partPaymentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickInfo(DueFeeDTO item) {
        showHeadsDialog(item);
    }

    // fee heads of one instalment; the still-due part of each head follows the instalment's due share
    private void showHeadsDialog(DueFeeDTO item) {
        if (item.getHeads_data() == null || item.getHeads_data().isEmpty()) {
            return;
        }
        double installment = parseAmount(item.getInstallment());
        double due = parseAmount(item.getFee());
        double dueShare = installment > 0 ? Math.min(1, due / installment) : 0;

        ArrayList<HeadsData> heads = new ArrayList<>();
        for (Map.Entry<String, String> head : item.getHeads_data().entrySet()) {
            double amount = parseAmount(head.getValue());
            heads.add(new HeadsData(head.getKey(), head.getValue(), String.valueOf(CommonUtil.round(amount * dueShare, 2))));
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_heads_off_data);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(item.getDate() != null ? "Fee heads (" + item.getDate() + ")" : "Fee heads");
        RecyclerView rvHeads = (RecyclerView) dialog.findViewById(R.id.rv_heads);
        rvHeads.setLayoutManager(new LinearLayoutManager(this));
        rvHeads.setAdapter(new HeadsOffDataAdapter(this, heads));
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
