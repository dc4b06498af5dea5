/*
 * Lets the user pick one student from a list of siblings passed in, or start registering a new
 * student. The list arrives as a Serializable List of SiblingData under siblingArray inside the
 * BUNDLE extra, and fills the spinner after two fixed entries. Picking a sibling resolves its id
 * by first name and posts getlogin_sibling_detail with request code 10. onTaskComplete stores the
 * returned user in both session stores and routes onward. A local receiver for event-login-success
 * closes this screen when a registration started from here completes in the purchase flow.
 */
package pws.nactus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.OtpVerifyNewDTO;
import pws.nactus.dto.SiblingData;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

public class SelectSiblingActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String> {


    private Toolbar toolbar;
    private boolean isPurchasing;
    private String country_id;
    private String mobile;
    SessionManager sessionManager;
    private OnlinePrepSessionManager onlineManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sibling);
        // Registered at once, so a login-success broadcast sent by a RegisterWayTwoActivity opened
        // from here also finishes this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("event-login-success"));
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        // Elements are cast to SiblingData wherever they are read. The list is final so that the
        // click listener can use it.
        final List listSibling = (List) args.getSerializable("siblingArray");

        isPurchasing=getIntent().getBooleanExtra("isPurchasing",false);
        country_id=getIntent().getStringExtra("country_id");
        mobile=getIntent().getStringExtra("mobile");

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        ImageView ivImage=(ImageView) findViewById(R.id.ivImage);
        ivImage.setImageResource(R.drawable.logo_anand_aim);
        final Spinner spr_user=(Spinner) findViewById(R.id.spr_user);
        Button btn_submit=(Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner holds two fixed labels followed by first names, so the selected text
                // alone decides the action.
                String selectedState=spr_user.getSelectedItem().toString();
                if(selectedState.equalsIgnoreCase("--Select Student--")){
                    Toast.makeText(SelectSiblingActivity.this,"Please choose sibling",Toast.LENGTH_LONG).show();
                }else if(selectedState.equalsIgnoreCase("Register as new Student")){
                    Intent intent=new Intent(SelectSiblingActivity.this,RegisterWayTwoActivity.class);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("isSibling","1");
                    intent.putExtra("isPurchasing",isPurchasing);
                    intent.putExtra("country_id",country_id);
                    startActivity(intent);
                }else{
                    // Lookup is by first name, ignoring case, and stops at the first match. Two
                    // siblings whose first names differ only in case therefore always resolve to
                    // the earlier one.
                    String sibId="";
                    for(int i=0;i<listSibling.size();i++){
                        if(selectedState.equalsIgnoreCase(((SiblingData)listSibling.get(i)).getFirst_name())){
                            sibId=((SiblingData)listSibling.get(i)).getId();
                            break;
                        }
                    }

                    loginApiCall(sibId);
                }

            }
        });
        toolbar.setTitle("Example Academy");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Position 0 is the prompt the click handler rejects, position 1 is the new-student entry,
        // and then comes one entry per sibling in list order.
        ArrayList<String> spinner_data = new ArrayList<String>();
        spinner_data.add("--Select Student--");
        spinner_data.add("Register as new Student");
        for(int i=0;i<listSibling.size();i++){
            spinner_data.add(((SiblingData)listSibling.get(i)).getFirst_name());
        }
        ArrayAdapter spnAdapter = new ArrayAdapter(SelectSiblingActivity.this, R.layout.spinner_item_selected, spinner_data);
        spnAdapter.setDropDownViewResource(R.layout.spinner_item);
        spr_user.setAdapter(spnAdapter);

    }

    private void loginApiCall(String studentId) {
        // Nothing is sent when CommonUtil reports no network, and the user gets no feedback.
        if(CommonUtil.isNetworkConnected(SelectSiblingActivity.this)){
            HashMap<String, String> rHashMap = new HashMap<>();
            rHashMap.put("action", "getlogin_sibling_detail");
            rHashMap.put("student_id", studentId);
            // Splitting the literal on periods and taking index 2 sends its third segment, the
            // part after "pws.nactus.".
            rHashMap.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
            // Request code 10 tags this call so onTaskComplete can recognise the reply.
            RequestCall loginRequestCall = new RequestCall(SelectSiblingActivity.this, rHashMap, null, SelectSiblingActivity.this, 10, true);
        }
    }

    /**
     * The toolbar's Up arrow just finishes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:

                finish();
                return true;

        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it and before
     * onDestroy unregisters it. Any event-login-success broadcast simply finishes this activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * erp_license_status is read straight from the JSON before anything is stored. A successful
     * reply lacking that key therefore throws JSONException, which is only printed, and the
     * session is left untouched.
     */
    @Override
    public void onTaskComplete(String result, int RequestCode) {
        if (RequestCode == 10) {
            if (result != null && result.length() != 0) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    if (responseObj.getBoolean("status")) {

                        boolean erplincense=responseObj.getBoolean("erp_license_status");
                        OtpVerifyNewDTO otpVerifyNewDTO=new Gson().fromJson(result,OtpVerifyNewDTO.class);
                        sessionManager=new SessionManager(SelectSiblingActivity.this);
                        onlineManager = new OnlinePrepSessionManager(SelectSiblingActivity.this);
                        // Same split as in RegisterWayTwoActivity: the shared values go to both
                        // stores, while role user type, ERP licence and mobile go to
                        // SessionManager only.
                        sessionManager.createLoginSession(otpVerifyNewDTO.getUser().getName(), otpVerifyNewDTO.getUser().getRole());
                        onlineManager.createLoginSession(otpVerifyNewDTO.getUser().getName(), otpVerifyNewDTO.getUser().getRole());
                        sessionManager.saveuserId(otpVerifyNewDTO.getUser().getId());
                        if (otpVerifyNewDTO.getUser().getRole_user_type() != null)
                            sessionManager.saveRoleUserType(otpVerifyNewDTO.getUser().getRole_user_type());
                        sessionManager.saveErpLicence(otpVerifyNewDTO.isErp_license_status());
                        onlineManager.saveuserId(otpVerifyNewDTO.getUser().getId());
                        // Stores whatever Constants.GCM_TOKEN holds at this moment; unlike
                        // RegisterWayTwoActivity, this activity never fetches the token itself.
                        sessionManager.saveDeviceId(Constants.GCM_TOKEN);
                        sessionManager.saveChatUserName(otpVerifyNewDTO.getUser().getUsername());
                        sessionManager.saveUserInfo(CommonUtil.getGson().toJson(otpVerifyNewDTO.getUser()));

                        onlineManager.saveDeviceId(Constants.GCM_TOKEN);
                        onlineManager.saveChatUserName(otpVerifyNewDTO.getUser().getUsername());
                        onlineManager.saveUserInfo(CommonUtil.getGson().toJson(otpVerifyNewDTO.getUser()));

                        sessionManager.saveUserMobile(otpVerifyNewDTO.getUser().getMobile());
                        // Routing order matters. An ERP licence wins and opens StudentHomeWithMenu
                        // with isPurchasing passed along. Without a licence, the purchase flag
                        // leads to the broadcast. Otherwise the store list opens and the
                        // activities below are finished.
                        if(erplincense){
                            Intent intent=new Intent(this,StudentHomeWithMenu.class);
                            intent.putExtra("isPurchasing",isPurchasing);
                            startActivity(intent);
                            finish();
                        }else if(isPurchasing){
                            finish();
                            Intent intent = new Intent("event-login-success");
                            // You can also include some extra data.
                            intent.putExtra("message", "This is my message!");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }else{
                            startActivity(new Intent(SelectSiblingActivity.this,StoreListActivity.class));
                            ActivityCompat.finishAffinity(SelectSiblingActivity.this);
                            finish();
                        }

                    } else {
                        // Only failures show a toast here; a successful login shows none.
                        Toast.makeText(SelectSiblingActivity.this,responseObj.getString("message"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Pairs with the registration in onCreate, so LocalBroadcastManager no longer holds this
     * destroyed activity's receiver.
     */
    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
