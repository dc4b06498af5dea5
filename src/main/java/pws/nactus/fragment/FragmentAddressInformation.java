/*
 * Shows an address form with state, city, area and parking spinners, each filled from a fixed
 * string array, together with a map child fragment and a residential-address checkbox.
 * onViewCreated binds the views, starts loading the map and attaches the spinner adapters. Tapping
 * submit runs the email and mobile checks in order and shows either the first error or a success
 * dialog. The spinner choices and the checkbox are not read anywhere in this class.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import pws.nactus.R;
import pws.nactus.util.CommonUtil;

public class FragmentAddressInformation extends Fragment implements View.OnClickListener, OnMapReadyCallback{
    private EditText  email,mobile,alternameMobile;
    private Button submit;
    private CheckBox residentialSame;
    /**
     * Captured in onCreate, which runs before onViewCreated, so the adapters and alerts below get
     * a non-null context.
     */
    private Activity activity;
    private SupportMapFragment map ;
    private ArrayAdapter<String> stateAdapter,cityAdapter;
    private ArrayAdapter<String> areaAdapter,parkingAdapter;
    Spinner s_state,s_city,s_area,s_p_avail;
    private String[] qualificationArray = { "Select Value", "jaipur", "delhi",
            "Central jaipur" };
    /**
     * Item 0 of each array acts as a prompt while nothing is chosen, because a Spinner selects
     * position 0 by default.
     */
    private String[] areaArray={"Area","Rico","Kunhari"};
    private String[] parkingArray={"Whether Parking Available?","Yes","No"};
    private String[] stateArray={"Select State","Rajasthan","Gujrat","Maharashtra"};
    private String[] cityArray={"Select City","Jaipur","Kota","Central jaipur"};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        activity = getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against the container without attaching keeps the layout params of the XML
        // root; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.content_address_info, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        
        
        
        email =(EditText) view.findViewById(R.id.et_email);
        mobile =(EditText) view.findViewById(R.id.et_mobile);
        submit =(Button) view.findViewById(R.id.btn_submit);
        s_state =(Spinner)view.findViewById(R.id.spr_state);
        s_area=(Spinner)view.findViewById(R.id.spr_area);
        s_city=(Spinner)view.findViewById(R.id.spr_city);
        s_p_avail=(Spinner)view.findViewById(R.id.spr_parking_availiablity);
        submit.setOnClickListener(this);
        
        // The map is a child fragment declared in content_address_info, so it is found through the
        // child fragment manager, and that fragment must be present for the next call to work.
        // getMapAsync passes the map to onMapReady on the main thread once it is ready.
        map = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        
        map.getMapAsync(this);
        
        
        
        //city adapter
        cityAdapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_selected, cityArray);
        
        // Closed spinners draw with spinner_item_selected and open rows with spinner_item; all
        // four spinners use the same pairing.
        cityAdapter.setDropDownViewResource(R.layout.spinner_item);
        s_city.setAdapter(cityAdapter);
        
        //state adapter
        stateAdapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_selected, stateArray);
        
        stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        s_state.setAdapter(stateAdapter);
        
        //area adapter
        areaAdapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_selected, areaArray);
        
        areaAdapter.setDropDownViewResource(R.layout.spinner_item);
        s_area.setAdapter(areaAdapter);
        
        //parking adapter
        parkingAdapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_selected, parkingArray);
        
        parkingAdapter.setDropDownViewResource(R.layout.spinner_item);
        s_p_avail.setAdapter(parkingAdapter);
        
        
        
        residentialSame=(CheckBox)view.findViewById(R.id.ch_residential);
        
        // SRC_IN keeps the shape of the checkbox background and replaces its colour, tinting it
        // with this fixed blue.
        residentialSame.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#48B9E8"), PorterDuff.Mode.SRC_IN));
        
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure, so each tap shows only one error
        // dialog.
        if(v.getId()==R.id.btn_submit){
            if (email.getText().toString().length() == 0) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources()
                                .getString(R.string.enter_email));
            } else if (email.getText().toString().length() != 0
                    && !CommonUtil.isValidEmail(email
                    .getText().toString())) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.invalid_email));
            } else if (mobile.getText().toString().length() == 0) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.enter_mobile));
            } else if (mobile.getText().toString().length() < 10) {
                CommonUtil.errorAleart(
                        activity,
                        getResources().getString(R.string.app_name),
                        getResources()
                                .getString( R.string.invalid_mobile));
            }
            else {
                
                // On success a confirmation dialog appears, and its button only closes it.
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
    
    @Override
    public void onMapReady(GoogleMap googleMap) {
    }
}
