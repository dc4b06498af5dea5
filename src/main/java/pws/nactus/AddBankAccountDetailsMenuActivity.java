package pws.nactus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * The tutor's bank account (where the earnings of sold notes are paid), opened from the drawer
 * with the extra "bank_details" (the saved bank detail, may be null). Bank status of the
 * session user: 0 none, 1 under review, 2 approved; approved details can no longer be edited here.
 */
public class AddBankAccountDetailsMenuActivity extends AppCompatActivity implements View.OnClickListener,
        AsyncTaskCompleteListener<String> {

    private static final int SAVE_BANK_DETAILS = 1;

    private EditText etAccName, etAccNumber, etConfirmAccNumber, etIfsc, etBankName, etBranchName;
    private TextView tvBankStatus;
    private Button btnSave;
    private SessionManager sessionManager;
    private UserDTO userDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Bank Account Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(this);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        etAccName = (EditText) findViewById(R.id.et_acc_name);
        etAccNumber = (EditText) findViewById(R.id.et_acc_number);
        etConfirmAccNumber = (EditText) findViewById(R.id.et_confirm_acc_number);
        etIfsc = (EditText) findViewById(R.id.et_ifsc_code);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etBranchName = (EditText) findViewById(R.id.et_branch_name);
        tvBankStatus = (TextView) findViewById(R.id.tv_bank_status);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        UserDTO bankDetail = (UserDTO) getIntent().getSerializableExtra("bank_details");
        if (bankDetail != null) {
            etAccName.setText(bankDetail.getBank_acc_name());
            etAccNumber.setText(bankDetail.getAcc_number());
            etConfirmAccNumber.setText(bankDetail.getAcc_number());
            etIfsc.setText(bankDetail.getIfsc_code());
            etBankName.setText(bankDetail.getBank_name());
            etBranchName.setText(bankDetail.getBranch_name());
        }
        showStatus(userDTO != null ? userDTO.getBank_status() : 0);
    }

    private void showStatus(int bankStatus) {
        if (bankStatus == 1) {
            tvBankStatus.setText("Your bank account detail is under review.");
            tvBankStatus.setVisibility(View.VISIBLE);
        } else if (bankStatus == 2) {
            tvBankStatus.setText("Your bank account detail is approved.");
            tvBankStatus.setVisibility(View.VISIBLE);
            setEditable(false);
        } else {
            tvBankStatus.setVisibility(View.GONE);
        }
    }

    private void setEditable(boolean editable) {
        etAccName.setEnabled(editable);
        etAccNumber.setEnabled(editable);
        etConfirmAccNumber.setEnabled(editable);
        etIfsc.setEnabled(editable);
        etBankName.setEnabled(editable);
        etBranchName.setEnabled(editable);
        btnSave.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            String accName = etAccName.getText().toString().trim();
            String accNumber = etAccNumber.getText().toString().trim();
            String ifsc = etIfsc.getText().toString().trim().toUpperCase();
            String bankName = etBankName.getText().toString().trim();
            String branchName = etBranchName.getText().toString().trim();
            if (accName.length() == 0) {
                Toast.makeText(this, "Please enter account holder name", Toast.LENGTH_SHORT).show();
            } else if (accNumber.length() == 0) {
                Toast.makeText(this, "Please enter account number", Toast.LENGTH_SHORT).show();
            } else if (!accNumber.equals(etConfirmAccNumber.getText().toString().trim())) {
                Toast.makeText(this, "Account number and confirm account number should be same.", Toast.LENGTH_SHORT).show();
            } else if (ifsc.length() == 0) {
                Toast.makeText(this, "Please enter IFSC code", Toast.LENGTH_SHORT).show();
            } else if (bankName.length() == 0) {
                Toast.makeText(this, "Please enter bank name", Toast.LENGTH_SHORT).show();
            } else if (branchName.length() == 0) {
                Toast.makeText(this, "Please enter branch name", Toast.LENGTH_SHORT).show();
            } else if (CommonUtil.isNetworkConnected(this)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "add_bank_detail");
                params.put("user_id", String.valueOf(userDTO.getId()));
                params.put("bank_acc_name", accName);
                params.put("acc_number", accNumber);
                params.put("ifsc_code", ifsc);
                params.put("bank_name", bankName);
                params.put("branch_name", branchName);
                new RequestCall(this, params, null, this, SAVE_BANK_DETAILS);
            }
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode != SAVE_BANK_DETAILS) {
            return;
        }
        if (result == null || result.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.invalid_response), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
            if (jsonObject.getBoolean("status")) {
                UserDTO bankDetail = new UserDTO();
                bankDetail.setBank_acc_name(etAccName.getText().toString().trim());
                bankDetail.setAcc_number(etAccNumber.getText().toString().trim());
                bankDetail.setIfsc_code(etIfsc.getText().toString().trim().toUpperCase());
                bankDetail.setBank_name(etBankName.getText().toString().trim());
                bankDetail.setBranch_name(etBranchName.getText().toString().trim());
                userDTO.setBank_detail(bankDetail);
                userDTO.setBank_status(1);
                sessionManager.saveUserInfo(CommonUtil.getGson().toJson(userDTO));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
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
