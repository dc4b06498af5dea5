/*
 * Collects a prospective student's enquiry (name, mobile, remarks and a class/course category) and
 * posts it to the server. onCreate binds the form, prefills name and mobile from the session user,
 * and requests the category list. That reply arrives with request code 20 and fills the spinner
 * behind a "-1" placeholder. The save button checks the fields in order and calls addEnquiryApi,
 * whose reply arrives with code 10 and is reported by toast. Both replies come through
 * onTaskComplete, which tells them apart only by request code.
 */
package pws.nactus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.dto.ClassCatDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class AddEnquiryStudent extends AppCompatActivity implements AsyncTaskCompleteListener<String> {

    private Spinner sp_class_course_instersted_in;
    private EditText et_remarks;
    private EditText et_first_name;
    private EditText et_mobile;
    private Toolbar toolbar;
    private ClassCatDTO classCatDTO;
    /**
     * Spinner rows. Once categories load, index 0 is the "-1" placeholder and the server's
     * categories follow it. The list is rebuilt on each successful load.
     */
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_student);
        sp_class_course_instersted_in = (Spinner) findViewById(R.id.sp_class_course_instersted_in);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_mobile = (EditText) findViewById(R.id.et_st_mobile);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        Button save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the category reply arrives the spinner has no adapter and returns null.
                // Null is mapped to "-1", so the category check below rejects it as unselected.
                Object selected = sp_class_course_instersted_in.getSelectedItem();
                String classCatID = selected != null ? ((TeacherProfile) selected).getId() : "-1";
                // Only the first failing check shows a toast, in the order name, mobile, remarks,
                // category. A field holding only whitespace counts as empty.
                if (et_first_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddEnquiryStudent.this, "Please enter name!", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddEnquiryStudent.this, "Please enter mobile!", Toast.LENGTH_SHORT).show();
                } else if (et_remarks.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddEnquiryStudent.this, "Please enter remarks!", Toast.LENGTH_SHORT).show();
                } else if (classCatID.equalsIgnoreCase("-1")) {
                    Toast.makeText(AddEnquiryStudent.this, "Please select class/course interested in!", Toast.LENGTH_SHORT).show();
                } else {
                    addEnquiryApi();
                }
            }
        });
        // The form is prefilled only when a session user exists. A null mobile leaves that field
        // as the layout defines it.
        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.getUser() != null) {
            String name = sessionManager.getUser().getName();
            String mobile = sessionManager.getUser().getMobile();
            et_first_name.setText(name);
            if (mobile != null) {
                et_mobile.setText(mobile);
            }
        }
        // Keeps the keyboard closed on entry even though the form opens on text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setLogo(null);
        toolbar.setTitle("Enquiry");
        // Runs after the views are bound, because the reply writes into the spinner.
        getClassCat();

    }

    public void getClassCat() {
        // Without a connection no request is made and the spinner stays empty, so saving is
        // blocked by the category check.
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "class_category_list");
            int requestCode = 20;
            // Passing this activity as listener with code 20 routes the reply to the category
            // branch of onTaskComplete.
            RequestCall requestCall = new RequestCall(this, map, null, this, requestCode, false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addEnquiryApi() {
        // The cast relies on onClick having already confirmed a real selection. Called while the
        // spinner is empty, getSelectedItem returns null and getId throws.
        String classCatID = ((TeacherProfile) sp_class_course_instersted_in.getSelectedItem()).getId();
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "adduserinquiry");

            String packageName = BuildConfig.APPLICATION_ID;
            // split takes a regex, so the dot is escaped. Index 2 is the third segment, e.g.
            // pws.nactus.aim178841 sends aim178841. An ID with fewer than three segments would
            // throw here.
            String pack[] = packageName.split("\\.");
            String actualPackageName = pack[2];
            map.put("package_name", actualPackageName);
            map.put("first_name", et_first_name.getText().toString());
            map.put("inquiry_user_mobile", et_mobile.getText().toString());
            map.put("remarks", et_remarks.getText().toString());
            map.put("class_category_id", classCatID);
            // New enquiries are always submitted with status 0.
            map.put("inquiry_status", "0");

            RequestCall requestCall = new RequestCall(this, map, null, this, 10, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int request_code) {
        if (request_code == 20) {
            if (null != response && response.length() != 0) {
                // Parsing happens only for a non-empty reply. A reply with status false leaves the
                // spinner unchanged.
                classCatDTO = new Gson().fromJson(response, ClassCatDTO.class);
                if (classCatDTO.isStatus()) {
                    // Clearing first keeps a repeat load from duplicating the placeholder or the
                    // categories.
                    arrListClassCat.clear();
                    TeacherProfile teacherProfile1 = new TeacherProfile();
                    teacherProfile1.setId("-1");
                    teacherProfile1.setName("Class/course interested in");
                    arrListClassCat.add(teacherProfile1);
                    arrListClassCat.addAll(classCatDTO.getClsCatLists());

                    SpinnerAdapter adapter = new SpinnerAdapter(this, arrListClassCat);
                    sp_class_course_instersted_in.setAdapter(adapter);

                }
            }
        } else if (request_code == 10) {
            if (null != response && response.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a successful reply gives feedback. A false status or malformed JSON
                    // shows nothing, and the activity stays open.
                    if (obj.getBoolean("status")) {
                        Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
