/*
 * Lists the signed-in student's fee transactions and lets them view cheque details or download a
 * receipt. onCreate reads the user id from the session JSON and sends a student_transactions
 * request. onTaskComplete parses the reply's data array into StudentTransaction objects and hands
 * them to a StudentTransactionsAdapter. The adapter calls onClickInfo and onClickReceipt for each
 * row's actions.
 */
package pws.nactus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivik.onlineprep.utils.DownloadUtil;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.adapter.StudentTransactionsAdapter;
import pws.nactus.dto.StudentTransaction;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class TransactionsActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String>, StudentTransactionsAdapter.TransactionListener {

  View vi;
  RecyclerView recyclerView;
  LinearLayoutManager linearLayoutManager;
  StudentTransactionsAdapter adapter;
  /**
   * Set in onCreate from the session user, before getTansactions sends it as student_id.
   */
  private int userID;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transactions);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    linearLayoutManager = new LinearLayoutManager(this);

    Gson gson = CommonUtil.getGson();
    SessionManager sessionManager = new SessionManager(this);
    UserDTO userDTO = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);
    userID = userDTO.getId();
    getTansactions();
  }

  public void getTansactions() {
    HashMap<String, String> params = new HashMap<>();
    params.put("action", "student_transactions");
    params.put("student_id", String.valueOf(userID));
    // Splits the fixed string on dots and sends the third segment. For example,
    // "pws.nactus.aim178841" yields "aim178841".
    params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
    // Request code 1 routes the reply to the matching branch in onTaskComplete.
    new RequestCall(TransactionsActivity.this, params, null, this, 1);
  }

  @Override
  public void onClickInfo(StudentTransaction studentTransaction) {
    // Builds three labeled lines (cheque number, bank name, date) for the dialog message. A null
    // field appears as the text "null".
    StringBuilder builder = new StringBuilder();
    builder.append("Cheque No").append(" : ").append(studentTransaction.getCheque_no()).append("\n")
        .append("Cheque Bank Name").append(" : ").append(studentTransaction.getCheque_bank_name()).append("\n")
        .append("Cheque Date").append(" : ").append(studentTransaction.getCheque_date());

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle(R.string.title_fees_details);
    dialogBuilder.setMessage(builder);
    dialogBuilder.setPositiveButton(R.string.dialog_ok, null);
    dialogBuilder.show();
  }

  @Override
  public void onClickReceipt(StudentTransaction transaction) {
    // Downloads only when both storage permissions are granted. Otherwise it requests them with
    // code 101, and the tap is not retried automatically here, so the user must tap again after
    // granting.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      DownloadUtil.downloadFile(this, transaction.getInvoice_pdf_url(), transaction.getClass_name());
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }
  }

  /**
   * Clearing the adapter first makes the null check always pass, so each call builds a fresh
   * adapter before the list is set.
   */
  private void setAdapter(ArrayList<StudentTransaction> list) {
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(null);
    if (recyclerView.getAdapter() == null) {
      adapter = new StudentTransactionsAdapter(this, this);
      recyclerView.setAdapter(adapter);
    }
    adapter.setList(list);
  }

  @Override
  public void onTaskComplete(String result, int requestCode) {
    if (requestCode == 1) {
      System.out.println("transactions:-" + result);
      try {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getBoolean("status")) {
          Gson gson = CommonUtil.getGson();
          Type type = new TypeToken<ArrayList<StudentTransaction>>() {
          }.getType();
          ArrayList<StudentTransaction> transactions = gson.fromJson(jsonObject.getJSONArray("data").toString(), type);
          setAdapter(transactions);
        } else {
          CommonUtil.errorAleart(TransactionsActivity.this, getResources().getString(R.string.app_name), jsonObject.getString("message"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow behaves like the back button and closes this screen.
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
