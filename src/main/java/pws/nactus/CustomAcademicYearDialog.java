/*
 * Shows a non-cancelable dialog in which the user must pick an academic year from a supplied list.
 * Choosing a real year stores it in the session as "id:;name", asks the DashboardFragment in the
 * host Home activity to reload, and closes the dialog. The placeholder row is ignored.
 */
package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.dto.AcademicYearDTO;
import pws.nactus.dto.ScheduleWeekItemsBean;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.util.SessionManager;

public class CustomAcademicYearDialog extends Dialog {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    private TextView tvSubject;
    private TextView tvFaculty;
    private TextView tvTime;
    public ScheduleWeekItemsBean item;
    ArrayList<AcademicYearDTO> academicYear_list = new ArrayList<>();
    private Spinner sp_academic_year;
    private Button btn_save;
    private SessionManager sessionManager;

    public CustomAcademicYearDialog(Activity a, int theme, ArrayList<AcademicYearDTO> academicYear_list) {
        super(a, theme);
        this.c = a;
        // Copying into the dialog's own list lets onCreate insert the placeholder without changing
        // the caller's list.
        this.academicYear_list.clear();
        this.academicYear_list.addAll(academicYear_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_academic_year);
        sp_academic_year = (Spinner) findViewById(R.id.sp_academic_year);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Back presses and outside taps cannot close it, so the only way out is choosing a year.
        setCancelable(false);
        sessionManager = new SessionManager(c);


        AcademicYearDTO academicYearDTO = new AcademicYearDTO();
        academicYearDTO.setId("-1");
        academicYearDTO.setName("Select Academic Year");
        // The placeholder at index 0 is what the spinner selects first. Its id "-1" is filtered
        // out in the selection listener.
        academicYear_list.add(0, academicYearDTO);
        ArrayAdapter<AcademicYearDTO> jobCategoryAdapter =
                new ArrayAdapter<AcademicYearDTO>(c, R.layout.spinner_item, academicYear_list);
        jobCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_academic_year.setAdapter(jobCategoryAdapter);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcademicYearDTO academicYearDTO = (AcademicYearDTO) sp_academic_year.getSelectedItem();
                Log.d("hi", academicYearDTO.getId());
            }
        });
        // The spinner fires this for its initial selection too. That selection is the placeholder,
        // so it is skipped.
        sp_academic_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AcademicYearDTO academicYearDTO = (AcademicYearDTO) sp_academic_year.getSelectedItem();
                Log.d("hi", academicYearDTO.getId());
                if (!academicYearDTO.getId().equalsIgnoreCase("-1")) {
                    // For example, id 7 with name Year A is stored as 7:;Year A.
                    sessionManager.saveAcademicYear(academicYearDTO.getId() + ":;" + academicYearDTO.getName());
                    // The cast requires the dialog to be opened from Home. The refresh happens
                    // only when frame_home currently holds a DashboardFragment.
                    Fragment fragment = ((Home) c).getSupportFragmentManager().findFragmentById(R.id.frame_home);
                    if (fragment instanceof DashboardFragment) {
                        ((DashboardFragment) fragment).changeAcademicYear();
                    }
                    dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
