/*
 * Drives an advanced tutor-search screen: it fetches filter data once, then swaps one child
 * fragment at a time into a container as the user taps filter buttons, and finally turns the
 * chosen values into a key/value filter map handed to a new HomeFragment. Option lists are built
 * lazily from the fetched FilterDataDTO and cached in fields, so their checked states survive
 * switching between buttons and can be read when Apply is pressed. A single FilterGender instance
 * is reused for every checklist-style filter, with its list and type swapped per button. Clicks
 * are ignored until the fetch succeeds.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.FilterDataDTO;
import pws.nactus.dto.FilterOptionDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment_filters.DistanceFragment;
import pws.nactus.fragment_filters.FeesRangeFragment;
import pws.nactus.fragment_filters.FilterGender;
import pws.nactus.fragment_filters.FragmentCategory;
import pws.nactus.fragment_filters.RangeFragment;
import pws.nactus.fragment_filters.RatingFilter;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;

public class AdvanceSearchFragment extends Fragment implements View.OnClickListener, ActivityInterface, AsyncTaskCompleteListener<String> {

    /**
     * Age range picker; it shares the RangeFragment class with experienceFragment, and the "type"
     * argument (TYPE_AGE or TYPE_EXPERIENCE) tells the two apart.
     */
    private RangeFragment rangeFragment;
    private RangeFragment experienceFragment;
    private Button subject, experience, distance, tutorRating, placeOfTution, medium, preferred, profession, maximumStrength, feeRange, trialClass, category, age, gender;
    private FragmentCategory categoryFilter;
    /**
     * Parsed server response; it stays null until a successful fetch, and onClick returns early
     * while it is null, so every option builder below can assume it is set.
     */
    private FilterDataDTO filterDataDTO;
    /**
     * Cached checklist options, one list per filter; null means "not built yet" and, in
     * prepareFilter, "contributes nothing to the filter map".
     */
    private ArrayList<FilterOptionDTO> teachingStyleOptions;
    private ArrayList<FilterOptionDTO> subjectsOption;
    private ArrayList<FilterOptionDTO> genderOptions;
    private ArrayList<FilterOptionDTO> professionOptions;
    private ArrayList<FilterOptionDTO> tutionPlaceOption;
    private ArrayList<FilterOptionDTO> mediumOptions;
    private ArrayList<FilterOptionDTO> studentStrengthOption;
    private ArrayList<FilterOptionDTO> trialClassOptions;
    /**
     * Filter values that are not checklists (age, experience, distance, fees, selected category
     * ids) are read from this object in prepareFilter; this class itself only creates and clears
     * it.
     */
    private UserDTO userDTO;
    /**
     * Shared checklist fragment reused for subject, place of tuition, medium, teaching style,
     * student strength, trial class, profession and gender.
     */
    private FilterGender filterGender;
    private RatingFilter ratingFilter;
    private Activity activity;
    private DistanceFragment distanceFragment;
    /**
     * Last fragment passed to changeMainFragment; the Clear button checks it to decide whether the
     * category list can be refreshed in place.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Filter type codes passed to child fragments under the "type" key and to
     * FilterGender.setCheckOptions.
     */
    private final int TYPE_DISTANCE = 7;
    private final int TYPE_AGE = 8;
    private final int TYPE_TEACHING_STYLE = 6;
    private final int TYPE_GENDER = 1;
    private final int TYPE_MEDIUM = 2;
    private final int TYPE_PROFESSION = 3;
    private final int TYPE_EXPERIENCE = 9;
    private final int TYPE_SUBJECT = 4;
    private final int TYPE_PLACE_OF_TUTION = 5;
    private final int TYPE_STUDENT_STRENGTH = 10;
    private final int TYPE_FEES_RANGE = 11;
    private final int TYPE_TRIAL_CLASS = 12;

    private FeesRangeFragment feesRangeFragment;

    /**
     * Analytics tracker taken from the application in onCreate and used to report a screen view on
     * each resume.
     */
    Tracker mTracker;

    Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        activity = getActivity();
        // The cast requires the hosting activity's application object to be a MyApplication;
        // otherwise it throws ClassCastException.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen from another one is counted as a new
        // screen view.
        mTracker.setScreenName("Advance Search Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_advance_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        category = (Button) view.findViewById(R.id.btn_category);
        subject = (Button) view.findViewById(R.id.btn_subject);
        experience = (Button) view.findViewById(R.id.btn_experience);
        distance = (Button) view.findViewById(R.id.btn_distance);
        tutorRating = (Button) view.findViewById(R.id.btn_tutor_rating);
        placeOfTution = (Button) view.findViewById(R.id.btn_place_of_tution);
        medium = (Button) view.findViewById(R.id.btn_medium_of_instruction);
        preferred = (Button) view.findViewById(R.id.btn_preferred_teaching_style);
        maximumStrength = (Button) view.findViewById(R.id.btn_maximum_strength);
        feeRange = (Button) view.findViewById(R.id.btn_fee_rage);
        trialClass = (Button) view.findViewById(R.id.btn_trial_class);
        profession = (Button) view.findViewById(R.id.btn_current_profession);
        age = (Button) view.findViewById(R.id.btn_age);
        gender = (Button) view.findViewById(R.id.btn_gender);
        category.setOnClickListener(this);
        subject.setOnClickListener(this);
        experience.setOnClickListener(this);
        distance.setOnClickListener(this);
        tutorRating.setOnClickListener(this);
        placeOfTution.setOnClickListener(this);
        medium.setOnClickListener(this);
        preferred.setOnClickListener(this);
        maximumStrength.setOnClickListener(this);
        feeRange.setOnClickListener(this);
        trialClass.setOnClickListener(this);
        profession.setOnClickListener(this);
        age.setOnClickListener(this);
        gender.setOnClickListener(this);
        view.findViewById(R.id.btn_apply).setOnClickListener(this);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        fragmentManager = getChildFragmentManager();
        userDTO = new UserDTO();
        // With no network the fetch is skipped, filterDataDTO stays null and onClick then ignores
        // every button.
        if (CommonUtil.isNetworkConnected(activity)) {
            getFilterData();
        }
    }

    /**
     * Sends the filter-data request with request code 1; the response arrives in onTaskComplete,
     * which only handles that code.
     */
    public void getFilterData() {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("action", "tutorfilterdata");
        new RequestCall(activity, requestMap, "filterdata", this, 1);

    }

    @Override
    public void onClick(View view) {

        // Both guards run before the switch, so Apply and Clear are also ignored while offline or
        // before filter data has loaded.
        if (!CommonUtil.isNetworkConnected(getContext()))
            return;

        if (filterDataDTO == null)
            return;

        switch (view.getId()) {
            case R.id.btn_category:
                // Created once with the category list from the fetched data; later taps reuse the
                // same instance and its selections.
                if (categoryFilter == null)
                    categoryFilter = new FragmentCategory(filterDataDTO.getCategory(), userDTO);
                changeMainFragment(categoryFilter);
                changeButtonFocus(R.id.btn_category);
                break;
            case R.id.btn_subject:
                // Each checklist case follows the same steps: build and cache its option list,
                // create the shared FilterGender on first use, point it at this list and type,
                // then either refresh it in place if it is already shown or swap it into the
                // container.
                if (subjectsOption == null)
                    subjectsOption = getSubjectList();
                if (filterGender == null)
                    prepareGenderFilter(subjectsOption);
                filterGender.setCheckOptions(subjectsOption, TYPE_SUBJECT);
                // Refreshing instead of replacing avoids a new transaction when FilterGender is
                // already in the container and only its contents change.
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_subject);
                break;
            case R.id.btn_experience:
                if (experienceFragment == null)
                    experienceFragment = new RangeFragment();
                // Arguments are only set while the fragment is not attached, since the support
                // library rejects setArguments on an active fragment; when it is already showing,
                // the tap does nothing, including the focus change.
                if (!experienceFragment.isVisible() && !isFragmentUIActive(experienceFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", userDTO);
                    bundle.putSerializable("type", TYPE_EXPERIENCE);
                    experienceFragment.setArguments(bundle);
                    changeMainFragment(experienceFragment);
                    changeButtonFocus(R.id.btn_experience);
                }
                break;
            case R.id.btn_distance:
                if (distanceFragment == null)
                    distanceFragment = new DistanceFragment(filterDataDTO.getArea());
                if (!distanceFragment.isVisible() && !isFragmentUIActive(distanceFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", userDTO);
                    bundle.putSerializable("type", TYPE_DISTANCE);
                    distanceFragment.setArguments(bundle);
                    changeMainFragment(distanceFragment);
                    changeButtonFocus(R.id.btn_distance);
                }

                break;
            case R.id.btn_tutor_rating:
                if (ratingFilter == null)
                    ratingFilter = new RatingFilter();
                // The empty statement means a tap while the rating filter is already shown only
                // moves button focus, without a new transaction.
                if (ratingFilter.isVisible() || isFragmentUIActive(ratingFilter))
                    ;
                else
                    changeMainFragment(ratingFilter);
                changeButtonFocus(R.id.btn_tutor_rating);
                break;
            case R.id.btn_place_of_tution:
                if (tutionPlaceOption == null)
                    tutionPlaceOption = getTutionPlace();
                if (filterGender == null)
                    prepareGenderFilter(tutionPlaceOption);
                // Switching FilterGender to this list keeps the previous list's checked states in
                // its own field, so they are still read by prepareFilter.
                filterGender.setCheckOptions(tutionPlaceOption, TYPE_PLACE_OF_TUTION);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_place_of_tution);
                break;
            case R.id.btn_medium_of_instruction:
                if (mediumOptions == null)
                    mediumOptions = getMediums();
                if (filterGender == null)
                    prepareGenderFilter(mediumOptions);
                filterGender.setCheckOptions(mediumOptions, TYPE_MEDIUM);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_medium_of_instruction);
                break;
            case R.id.btn_preferred_teaching_style:
                if (teachingStyleOptions == null)
                    teachingStyleOptions = getTeachingStyleOptions();
                if (filterGender == null)
                    prepareGenderFilter(teachingStyleOptions);
                filterGender.setCheckOptions(teachingStyleOptions, TYPE_TEACHING_STYLE);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_preferred_teaching_style);
                break;
            case R.id.btn_maximum_strength:
                // getSeudentsStrength builds the list from the server's student strength entries
                // with a placeholder at index 0.
                if (studentStrengthOption == null)
                    studentStrengthOption = getSeudentsStrength();
                if (filterGender == null)
                    prepareGenderFilter(studentStrengthOption);
                filterGender.setCheckOptions(studentStrengthOption, TYPE_STUDENT_STRENGTH);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_maximum_strength);
                break;
            case R.id.btn_fee_rage:
                if (feesRangeFragment == null)
                    feesRangeFragment = new FeesRangeFragment();
                // Same guarded setup as experience and distance, using TYPE_FEES_RANGE (11) as the
                // type argument.
                if (!feesRangeFragment.isVisible() && !isFragmentUIActive(feesRangeFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", userDTO);
                    bundle.putSerializable("type", TYPE_FEES_RANGE);
                    feesRangeFragment.setArguments(bundle);
                    changeMainFragment(feesRangeFragment);
                    changeButtonFocus(R.id.btn_fee_rage);
                }
                break;
            case R.id.btn_trial_class:
                if (trialClassOptions == null)
                    trialClassOptions = getTrialClassOptions();
                if (filterGender == null)
                    prepareGenderFilter(trialClassOptions);
                filterGender.setCheckOptions(trialClassOptions, TYPE_TRIAL_CLASS);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_trial_class);
                break;
            case R.id.btn_current_profession:
                if (professionOptions == null)
                    professionOptions = getProfession();
                if (filterGender == null)
                    prepareGenderFilter(professionOptions);
                filterGender.setCheckOptions(professionOptions, TYPE_PROFESSION);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_current_profession);
                break;
            case R.id.btn_age:
                // Age uses its own RangeFragment instance separate from experienceFragment, so the
                // two ranges do not share view state.
                if (rangeFragment == null)
                    rangeFragment = new RangeFragment();
                if (!rangeFragment.isVisible() && !isFragmentUIActive(rangeFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", userDTO);
                    bundle.putSerializable("type", TYPE_AGE);
                    rangeFragment.setArguments(bundle);
                    changeMainFragment(rangeFragment);
                    changeButtonFocus(R.id.btn_age);
                }
                break;
            case R.id.btn_gender:
                if (genderOptions == null)
                    genderOptions = getGenderList();
                if (filterGender == null)
                    prepareGenderFilter(genderOptions);
                filterGender.setCheckOptions(genderOptions, TYPE_GENDER);
                if (filterGender.isVisible() || isFragmentUIActive(filterGender))
                    filterGender.refreshList();
                else
                    changeMainFragment(filterGender);
                changeButtonFocus(R.id.btn_gender);
                break;
            // Apply builds the filter map from cached lists and userDTO, then leaves this screen.
            case R.id.btn_apply:
                prepareFilter();
                break;
            case R.id.btn_clear:
                // Nulling the cached lists makes the next tap build fresh, unchecked lists, and
                // makes prepareFilter skip those filters until they are reopened.
                mediumOptions = null;
                professionOptions = null;
                subjectsOption = null;
                tutionPlaceOption = null;
                teachingStyleOptions = null;
                studentStrengthOption = null;
                genderOptions = null;
                trialClassOptions=null;
                userDTO.setDob(null);
                // The rating bar is reset instead of nulling ratingFilter, so a rating of 0 is
                // still sent on the next Apply.
                if (ratingFilter != null)
                    ratingFilter.getRatingBar().setRating(0);
                userDTO.setDistance_cater(0);
                userDTO.setTeaching_since(null);
                userDTO.setFeesRange(null);
                if (userDTO.getSelectedSubjectIds() != null)
                    userDTO.getSelectedSubjectIds().clear();
                userDTO.setDob(null);
                userDTO.setDistance_cater(0);
                // If the category list is showing, its adapter is refreshed so cleared selections
                // disappear; otherwise the category filter is brought back as the visible child.
                if (currentFragment instanceof FragmentCategory) {
                    categoryFilter.mAdapter.notifyDataSetChanged();
                } else {
                    changeMainFragment(categoryFilter);
                    changeButtonFocus(R.id.btn_category);
                }

                // Dropping these fragments makes the next tap recreate them with fresh arguments,
                // and makes prepareFilter skip the distance/area and fee_term reads until they are
                // reopened.
                feesRangeFragment = null;
                distanceFragment = null;
                rangeFragment = null;
                experienceFragment = null;
            // The Clear case has no break and falls into default, which only breaks, so the effect
            // is the same.
            default:
                break;
        }
    }

    /**
     * Creates the shared checklist fragment with the user object, an initial option list and a
     * type; callers always follow it with setCheckOptions, which sets the actual list and type.
     */
    private void prepareGenderFilter(ArrayList<FilterOptionDTO> options) {
        filterGender = new FilterGender();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", userDTO);
        bundle.putSerializable("options", options);
        bundle.putSerializable("type", TYPE_SUBJECT);
        filterGender.setArguments(bundle);
    }

    /**
     * Replaces whatever is in frag_container through the child fragment manager without adding to
     * the back stack.
     */
    public void changeMainFragment(Fragment fragment) {
        try {
            // currentFragment is updated before the commit, so if the transaction throws, the
            // field already names the new fragment while the old one stays on screen.
            currentFragment = fragment;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frag_container, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The other ActivityInterface navigation methods do nothing in this fragment; only
     * changeMainFragment is used here.
     */
    @Override
    public void changeMainFragmentWithBack(Fragment fragment) {

    }

    @Override
    public void changeMainFragmentWithClear(Fragment fragment) {

    }

    @Override
    public void changeMainWithBackStack(Fragment fragment) {

    }

    /**
     * Writes nothing into outState and does not call the superclass method.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void changeMainWithBackStack(Fragment fragment1, Fragment fragment2) {

    }

    /**
     * Clears the selected state on all fourteen filter buttons, then selects the one with the
     * given id; it looks the id up in the fragment's view, so it must run after onViewCreated.
     */
    private void changeButtonFocus(int id) {
        category.setSelected(false);
        subject.setSelected(false);
        experience.setSelected(false);
        distance.setSelected(false);
        tutorRating.setSelected(false);
        placeOfTution.setSelected(false);
        medium.setSelected(false);
        preferred.setSelected(false);
        maximumStrength.setSelected(false);
        feeRange.setSelected(false);
        trialClass.setSelected(false);
        profession.setSelected(false);
        age.setSelected(false);
        gender.setSelected(false);
        // Callers only pass filter button ids, never Apply or Clear, so one filter button is
        // highlighted at a time.
        getView().findViewById(id).setSelected(true);
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        // The response can arrive after the fragment has been detached or its view destroyed;
        // returning here avoids touching views or resources that are gone.
        if (!isAdded() || getView() == null)
            return;
        if (requestCode == 1) {
            if (result != null && result.length() != 0) {
                // A null or empty result skips parsing and shows the invalid-response alert
                // instead.
                filterDataDTO = CommonUtil.getGson().fromJson(result, FilterDataDTO.class);

                // On success the category filter is shown first; on failure the alert shows the
                // server message and filterDataDTO is reset to null, so onClick keeps ignoring
                // taps.
                if (filterDataDTO.isStatus()) {
                    if (categoryFilter == null)
                        categoryFilter = new FragmentCategory(filterDataDTO.getCategory(), userDTO);
                    changeMainFragment(categoryFilter);
                    changeButtonFocus(R.id.btn_category);
                } else {
                    CommonUtil.errorAleart(activity, "", filterDataDTO.getMessage());
                    filterDataDTO = null;
                }
            } else
                CommonUtil.errorAleart(activity, "", getResources().getString(R.string.invalid_response));
        }
    }

    /**
     * Unlike the other builders, this one also assigns the subjectsOption field itself before
     * returning it; the caller then assigns the same list again.
     */
    public ArrayList<FilterOptionDTO> getSubjectList() {
        subjectsOption = new ArrayList<>();
        // Index 0 of every option list is a placeholder with an empty id; the server entries
        // follow, copied into new DTOs holding only name and id.
        subjectsOption.add(new FilterOptionDTO("Select Subjects", ""));
        for (FilterOptionDTO optionDTO : filterDataDTO.getSubject()) {
            subjectsOption.add(new FilterOptionDTO(optionDTO.getName(), optionDTO.getId()));
        }
        return subjectsOption;
    }

    /**
     * Fixed list whose ids equal the labels ("Male", "Female"), so the gender filter value sent is
     * the label text.
     */
    public ArrayList<FilterOptionDTO> getGenderList() {
        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select Gender", ""));
        options.add(new FilterOptionDTO("Male", "Male"));
        options.add(new FilterOptionDTO("Female", "Female"));
        return options;
    }

    public ArrayList<FilterOptionDTO> getMediums() {
        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select Medium", ""));
        for (FilterOptionDTO optionDTO : filterDataDTO.getMedium()) {
            options.add(new FilterOptionDTO(optionDTO.getName(), optionDTO.getId()));
        }
        return options;
    }

    public ArrayList<FilterOptionDTO> getTrialClassOptions() {
        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select trial class option", ""));
        options.add(new FilterOptionDTO("Yes", "1"));
        options.add(new FilterOptionDTO("No", "0"));
        return options;
    }

    public ArrayList<FilterOptionDTO> getProfession() {

        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select Profession", ""));
        for (FilterOptionDTO optionDTO : filterDataDTO.getProfession()) {
            options.add(new FilterOptionDTO(optionDTO.getName(), optionDTO.getId()));
        }

        return options;
    }

    public ArrayList<FilterOptionDTO> getTutionPlace() {

        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select Place Of Tution", ""));
        for (FilterOptionDTO optionDTO : filterDataDTO.getTuition_place()) {
            options.add(new FilterOptionDTO(optionDTO.getName(), optionDTO.getId()));
        }
        return options;
    }


    public ArrayList<FilterOptionDTO> getTeachingStyleOptions() {

        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select Teaching Style", ""));
        for (FilterOptionDTO optionDTO : filterDataDTO.getTeaching_style()) {

            options.add(new FilterOptionDTO(optionDTO.getName(), optionDTO.getId()));
        }
        return options;
    }

    /**
     * True only while the fragment is added, not detached and not being removed; used together
     * with isVisible to decide whether a fragment is already in the container.
     */
    public boolean isFragmentUIActive(Fragment fragment) {
        return fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving();
    }

    public ArrayList<FilterOptionDTO> getSeudentsStrength() {

        ArrayList<FilterOptionDTO> options = new ArrayList<>();
        options.add(new FilterOptionDTO("Select Student Strength", ""));
        for (FilterOptionDTO optionDTO : filterDataDTO.getStudent_strengths()) {
            options.add(new FilterOptionDTO(optionDTO.getName(), optionDTO.getId()));

        }

        return options;
    }

    /**
     * Builds the filter map sent to HomeFragment; each key is added only when its source exists
     * and holds a value, so untouched filters are omitted.
     */
    private void prepareFilter() {

        HashMap<String, String> filterMap = new HashMap<>();
        if (userDTO.getDob() != null) {
            filterMap.put("age", userDTO.getDob());
        }
        if (userDTO.getTeaching_since() != null) {
            filterMap.put("experience", userDTO.getTeaching_since());
        }
        // Area takes priority over distance: a non-empty area value is sent as "area"; otherwise a
        // non-zero distance is sent as "distance", and with neither nothing is added.
        if (distanceFragment != null) {
            if (distanceFragment.getAreaValue().length() == 0) {
                if (userDTO.getDistance_cater() != 0) {
                    filterMap.put("distance", String.valueOf(userDTO.getDistance_cater()));
                }
            } else {
                filterMap.put("area", distanceFragment.getAreaValue());
            }
        }

        if (ratingFilter != null) {
            // Any existing rating filter contributes, even when its rating is 0; the float rating
            // is truncated, so 3.5 is sent as "3".
            filterMap.put("rating", String.valueOf((int) ratingFilter.getRatingBar().getRating()));
        }

        if (userDTO.getFeesRange() != null) {
            filterMap.put("fee", userDTO.getFeesRange());
            // fee_term is only added together with fee, and only while the fees fragment still
            // exists.
            if (feesRangeFragment != null && feesRangeFragment.getMode() != null)
                filterMap.put("fee_term", feesRangeFragment.getMode());
        }

        // Selected category ids are joined with commas by position, e.g. [4, 9] gives "4,9"; an
        // empty list gives an empty string, so no "category" key is added.
        if (userDTO.getSelectedSubjectIds() != null) {
            ArrayList<Integer> selectedSubjectId = userDTO.getSelectedSubjectIds();
            StringBuilder strBuilder = new StringBuilder();

            for (int index = 0; index < selectedSubjectId.size(); index++) {
                if (index != 0)
                    strBuilder.append(",");
                strBuilder.append(selectedSubjectId.get(index));
            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("category", strBuilder.toString());
        }

        if (subjectsOption != null) {
            StringBuilder strBuilder = new StringBuilder();

            // A comma is added only when the builder already holds text, so checked ids 3 and 7
            // give "3,7" with no leading or trailing comma.
            for (FilterOptionDTO dto : subjectsOption) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("subject", strBuilder.toString());
        }

        if (trialClassOptions != null) {
            StringBuilder strBuilder = new StringBuilder();

            // Only the first checked trial class option is used and sent as "demo_class", e.g. "1"
            // for Yes.
            for (FilterOptionDTO dto : trialClassOptions) {
                if (dto.isChecked()) {
                    filterMap.put("demo_class", String.valueOf(dto.getId()));
                    break;
                }
            }

        }

        if (tutionPlaceOption != null) {
            StringBuilder strBuilder = new StringBuilder();

            for (FilterOptionDTO dto : tutionPlaceOption) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("place_tuition", strBuilder.toString());
        }


        if (mediumOptions != null) {
            StringBuilder strBuilder = new StringBuilder();

            for (FilterOptionDTO dto : mediumOptions) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("medium", strBuilder.toString());
        }

        if (teachingStyleOptions != null) {
            StringBuilder strBuilder = new StringBuilder();

            for (FilterOptionDTO dto : teachingStyleOptions) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("teaching_style", strBuilder.toString());
        }

        if (studentStrengthOption != null) {
            StringBuilder strBuilder = new StringBuilder();

            for (FilterOptionDTO dto : studentStrengthOption) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("strength", strBuilder.toString());
        }


        if (professionOptions != null) {
            StringBuilder strBuilder = new StringBuilder();

            for (FilterOptionDTO dto : professionOptions) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("profession", strBuilder.toString());
        }


        if (genderOptions != null) {
            StringBuilder strBuilder = new StringBuilder();

            for (FilterOptionDTO dto : genderOptions) {
                if (dto.isChecked()) {
                    if (strBuilder.toString().length() != 0)
                        strBuilder.append(",");
                    strBuilder.append(dto.getId());
                }

            }
            if (strBuilder.toString().length() != 0)
                filterMap.put("gender", strBuilder.toString());
        }

        // The filters travel to HomeFragment as a serialized HashMap under the "filters" key.
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filters", filterMap);
        homeFragment.setArguments(bundle);
        ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((ActivityInterface) activity).changeMainFragmentWithClear(homeFragment);

    }


}
