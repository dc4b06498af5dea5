/*
 * Contact-details form with email, mobile and alternate mobile fields. The submit button checks
 * the email and then the mobile number, and shows the first failing message through
 * CommonUtil.errorAleart or, when every check passes, a success dialog. The entered values are
 * neither stored nor sent by this class.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import pws.nactus.R;
import pws.nactus.util.CommonUtil;

public class FragmentContactInfo extends Fragment implements View.OnClickListener {
    
    private EditText email, mobile, alternameMobile;
    
    private Button submit;
    private Activity activity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Kept for the alert calls in onClick; it is set before the view exists, so it is
        // available whenever submit is tapped.
        activity = getActivity();
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_communication_info, container,
                false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        email = (EditText) view.findViewById(R.id.et_email);
        mobile = (EditText) view.findViewById(R.id.et_mobile);
        // Bound but not checked in onClick, so it may be left empty.
        alternameMobile = (EditText) view.findViewById(R.id.et_alternate);
        submit = (Button) view.findViewById(R.id.btn_submit);
        
        submit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Order matters: an empty email reports enter_email before its format is checked, and
            // the mobile field is only examined once the email passes.
            if (email.getText().toString().length() == 0) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.enter_email));
            } else if (email.getText().toString().length() != 0
                    && !CommonUtil.isValidEmail(email.getText().toString())) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.invalid_email));
            } else if (mobile.getText().toString().length() == 0) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.enter_mobile));
            } else if (mobile.getText().toString().length() < 10
                    || !CommonUtil.checkValidMobile(mobile.getText().toString())) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources()
                                .getString( R.string.invalid_mobile));
            }
            else {
                
                // The button on the success dialog only dismisses it with an animation.
                CommonUtil
                        .showSweetAlert(
                                activity,
                                getResources().getString(R.string.app_name),
                                "Communication information saved",
                                new SweetAlertDialog.OnSweetClickListener() {
                                    
                                    @Override
                                    public void onClick(
                                            SweetAlertDialog sDialog) {
                                        
                                        sDialog.dismissWithAnimation();
                                        
                                    }
                                }, SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }
    
}
