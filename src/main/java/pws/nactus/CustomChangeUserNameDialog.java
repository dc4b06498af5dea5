/*
 * Lets the user pick a new username, checking availability with the server while they type and
 * saving it on demand. Typing feeds a debounced Handler that sends a check request (code 1), and
 * the server's message is shown as a hint. The save button validates the name and sends an update
 * (code 2). A successful update writes the new uuid into the session's stored user JSON and
 * notifies the OnUuidChangeInterface callback.
 */
package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pws.nactus.dto.AcademicYearDTO;
import pws.nactus.dto.ScheduleWeekItemsBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.OnUuidChangeInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class CustomChangeUserNameDialog extends Dialog implements AsyncTaskCompleteListener<String> {

    public Activity activity;
    public Dialog d;
    public Button yes, no;
    private TextView tvSubject;
    private TextView tvFaculty;
    private TextView tvTime;
    public ScheduleWeekItemsBean item;
    ArrayList<AcademicYearDTO> academicYear_list = new ArrayList<>();
    private Spinner sp_academic_year;
    private SessionManager sessionManager;
    private EditText edUserName;
    private Button btnSave;
    private UserDTO userDTO;
    private TextView tvHintAvailibilty;
    /**
     * Message type for the delayed availability check. Reusing the same value lets pending checks
     * be cancelled.
     */
    private final int TRIGGER_SERACH = 1;
    /**
     * Pause of 2000 ms after the last edit before a check is sent.
     */
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 2000;
    OnUuidChangeInterface onUuidChangeInterface;

    public CustomChangeUserNameDialog(Activity activity, int theme, OnUuidChangeInterface onUuidChangeInterface) {
        super(activity, theme);
        this.activity = activity;
        this.onUuidChangeInterface = onUuidChangeInterface;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custome_change_username);
        sessionManager = new SessionManager(activity);
        // The session user is loaded once here. saveUserId reads its id, and a successful save
        // updates this same copy.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        tvHintAvailibilty = (TextView) findViewById(R.id.tvHintAvailibilty);
        edUserName = (EditText) findViewById(R.id.edUserName);
        edUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce the availability check until typing pauses
                if (s.toString().length() > 4) {
                    Message msg = new Message();
                    msg.obj = s.toString();
                    msg.what = TRIGGER_SERACH;
                    // Removing the pending message first means only the text present after a
                    // two-second pause is checked. For example, typing abcde and then abcdef
                    // within two seconds sends one check, for abcdef.
                    handler.removeMessages(TRIGGER_SERACH);
                    handler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);
                } else {
                    // Texts of four characters or fewer send nothing and clear any earlier hint.
                    tvHintAvailibilty.setText("");
                }
            }
        });
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edUserName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Username cannot be empty!", Toast.LENGTH_SHORT).show();
                } else if (edUserName.getText().toString().length() < 5 || edUserName.getText().toString().length() > 10) {
                    Toast.makeText(activity, "Username length must be between 5 to 10", Toast.LENGTH_SHORT).show();
                } else {
                    // matches() needs the whole string to match, and name is one character, so
                    // only a single ASCII letter passes. For example, 9abcde is rejected.
                    String regexStr = "^[a-zA-Z]";
                    String name = edUserName.getText().charAt(0) + "";
                    if (!name.matches(regexStr)) {
                        Toast.makeText(activity, "First character should be start with alphabet!", Toast.LENGTH_SHORT).show();
                    } else {
                        saveUserId();
                    }
                }
            }
        });
    }

    private void saveUserId() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "updateUsername");
            map.put("user_id", String.valueOf(userDTO.getId()));
            map.put("uuid", edUserName.getText().toString());
            RequestCall requestCall = new RequestCall(activity, map, null, CustomChangeUserNameDialog.this, 2, true);
        }
    }

    private void checkAvailbility(String s) {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "checkuuid");
            map.put("uuid", s);
            RequestCall requestCall = new RequestCall(activity, map, null, CustomChangeUserNameDialog.this, 1, false);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the dialog, and the delayed checks are delivered there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("hu", msg.obj.toString());
            checkAvailbility(msg.obj.toString());
        }
    };

    @Override
    public void onTaskComplete(String result, int request_code) {
        if (request_code == 1) {
            System.out.println("TUTOR_CLASS" + result);
            try {
                JSONObject obj = new JSONObject(result);
                // The field may have been shortened while the check was in flight, so the answer
                // is not shown under an entry of four characters or fewer.
                if (edUserName.getText().toString().length() > 4) {
                    tvHintAvailibilty.setText(obj.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request_code == 2) {
            System.out.println("TUTOR_CLASS" + result);
            try {
                JSONObject obj = new JSONObject(result);
                // The session copy is updated only on success, and before the listener is told.
                if (obj.getBoolean("status")) {
                    userDTO.setUuid(edUserName.getText().toString());
                    sessionManager.saveUserInfo(CommonUtil.getGson().toJson(userDTO));
                    onUuidChangeInterface.onUuidChange();
                }
                // The server's message is shown and the dialog closed whether or not the update
                // succeeded. Malformed JSON is only logged and leaves the dialog open.
                Toast.makeText(activity,obj.getString("message"),Toast.LENGTH_SHORT).show();
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
