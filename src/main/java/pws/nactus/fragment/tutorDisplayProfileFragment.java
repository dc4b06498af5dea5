package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.TutorProfileActivity;
import pws.nactus.dto.TutorProfileDTO;

/**
 * "Profile" tab of TutorProfileActivity: the public details of the tutor / institute.
 */
public class tutorDisplayProfileFragment extends Fragment {

    private LinearLayout llDetails;
    private TextView tvName, tvNoDetails;

    public tutorDisplayProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutor_display_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName = (TextView) view.findViewById(R.id.tv_profile_name);
        tvNoDetails = (TextView) view.findViewById(R.id.tv_no_details);
        llDetails = (LinearLayout) view.findViewById(R.id.ll_profile_details);

        TutorProfileDTO tutorProfileDTO = null;
        if (getActivity() instanceof TutorProfileActivity) {
            tutorProfileDTO = ((TutorProfileActivity) getActivity()).tutorProfileDTO;
        }
        if (tutorProfileDTO == null || tutorProfileDTO.getTutor() == null) {
            tvNoDetails.setVisibility(View.VISIBLE);
            return;
        }
        showProfile(tutorProfileDTO.getTutor());
    }

    private void showProfile(TutorProfileDTO tutor) {
        tvName.setText(tutor.getName());
        llDetails.removeAllViews();
        addDetail("Gender", tutor.getGender());
        addDetail("Qualification", tutor.getQualification());
        addDetail("Teaching Type", tutor.getTeaching_type());
        addDetail("Teaching Since", tutor.getTeaching_since());
        addDetail("Experience", tutor.getExperience());
        addDetail("Current Profession", tutor.getProfession());
        addDetail("Subjects", tutor.getSubject_teach());
        addDetail("Medium", tutor.getMedium());
        addDetail("Teaching Style", tutor.getTeaching_style());
        addDetail("Place of Tuition", tutor.getPlace_tuition());
        addDetail("Maximum Strength Per Class", tutor.getMax_students());
        if (!TextUtils.isEmpty(tutor.getDistance_cater())) {
            addDetail("Travels Up To", tutor.getDistance_cater() + " Km");
        }
        addDetail("Trial Classes", yesNo(tutor.getDemo_class()));
        addDetail("Parking", yesNo(tutor.getParking()));
        addDetail("Address", address(tutor));
        addDetail("Website", tutor.getWebsite_url());
        addDetail("Email", tutor.getEmail());
        tvNoDetails.setVisibility(llDetails.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private String yesNo(String flag) {
        if (flag == null) {
            return null;
        }
        return flag.equals("1") ? "Yes" : "No";
    }

    private String address(TutorProfileDTO tutor) {
        String[] parts = {tutor.getOff_address(), tutor.getLandmark(), tutor.getArea(), tutor.getCity(), tutor.getState(), tutor.getPincode()};
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private void addDetail(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_profile_detail, llDetails, false);
        ((TextView) row.findViewById(R.id.tv_detail_label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_detail_value)).setText(value);
        llDetails.addView(row);
    }
}
