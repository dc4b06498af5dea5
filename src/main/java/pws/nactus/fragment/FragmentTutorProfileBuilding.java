/*
 * Shows the tutor profile-building screen as an accordion of expandable sections, each opened and
 * closed by its own header button. Only the personal info, qualification and tutoring details
 * buttons get listeners. onClick either collapses an open section with its own animation, or hides
 * every section through closeAllLayout before expanding the chosen one, so at most one is open
 * after each click. The TextView beside each header shows "+" when its section is closed and "-"
 * when it is open. Views are bound in onViewCreated, so onClick relies on that having run.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.util.ExpendableLinearLayout;

public class FragmentTutorProfileBuilding extends Fragment implements View.OnClickListener {

    private Activity activity;
    private FragmentAddressInformation fragmentAddressInformation;
    private FragmentQualification fragmentQualification;
    private FragmentTutoringDetails fragmentTutoringDetails;
    private ScrollView scr_parent;
    private Animation slidUp, slidDown;
    ExpendableLinearLayout layoutPersonalInfo, contactDetails, qualification, addressdetails, tutoringDetails;
    private TextView personaInfo, contactInfo, qualificationInfo, addressinfo, tutoringinfo;


private ProgressBar progress_profile;

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutor_profile_building, container, false);

        return view;
        }

/**
 * The contact section is bound here but has no button, so it is only ever hidden by
 * closeAllLayout.
 */
@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_personal_info).setOnClickListener(this);
        view.findViewById(R.id.btn_qualification).setOnClickListener(this);
        view.findViewById(R.id.btn_tutoring_details).setOnClickListener(this);
        layoutPersonalInfo = (ExpendableLinearLayout) view.findViewById(R.id.layout_personal_info);
        contactDetails = (ExpendableLinearLayout) view.findViewById(R.id.layout_contact_infornmation);
        qualification = (ExpendableLinearLayout) view.findViewById(R.id.layout_qualification);
        tutoringDetails = (ExpendableLinearLayout) view.findViewById(R.id.layout_tutoring_details);

        personaInfo = (TextView) view.findViewById(R.id.tv_personal_info);
        qualificationInfo = (TextView) view.findViewById(R.id.tv_qualification);
        tutoringinfo = (TextView) view.findViewById(R.id.tv_tutoring_details);
        scr_parent = (ScrollView) view.findViewById(R.id.scr_parent);

        }

@Override
public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_personal_info:
        // isShown is false when the view or any ancestor is not visible, so a section inside a
        // hidden parent counts as closed and gets expanded.
        if (layoutPersonalInfo.isShown()) {
            layoutPersonalInfo.collapseLayout();
            personaInfo.setText("+");
        } else {
            // Other sections are closed first so at most one stays expanded.
            closeAllLayout();
            layoutPersonalInfo.expendLayout();
            personaInfo.setText("-");
        }
        break;
        case R.id.btn_qualification:
        if (qualification.isShown()) {
            qualification.collapseLayout();
            qualificationInfo.setText("+");
        } else {
            closeAllLayout();
            qualification.expendLayout();
            qualificationInfo.setText("-");
        }
        break;
        case R.id.btn_tutoring_details:
        if (tutoringDetails.isShown()) {
            tutoringDetails.collapseLayout();
            tutoringinfo.setText("+");
        } else {
            closeAllLayout();
            tutoringDetails.expendLayout();
            tutoringinfo.setText("-");
        }
        break;

        default:
        break;
        }
        }

    /**
     * Hides open sections with GONE at once, without the collapse animation, and resets all three
     * indicators to "+" whatever their state; the expand call that follows in onClick sets the
     * chosen one back to "-".
     */
    private void closeAllLayout() {
        if (layoutPersonalInfo.isShown()) {
            layoutPersonalInfo.setVisibility(View.GONE);
        }
        if (contactDetails.isShown()) {
            contactDetails.setVisibility(View.GONE);
        }
        if (qualification.isShown()) {
            qualification.setVisibility(View.GONE);
        }
        if (tutoringDetails.isShown()) {
            tutoringDetails.setVisibility(View.GONE);
        }
        personaInfo.setText("+");
        tutoringinfo.setText("+");
        qualificationInfo.setText("+");

    }

}
