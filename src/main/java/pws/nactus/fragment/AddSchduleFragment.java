/*
 * Builds a row of six non-editable period fields at runtime inside the layout's parent container.
 * Tapping a field remembers it and opens the schedule-data screen with this fragment as its
 * callback. When that screen reports back through onPassData, the remembered field gets its text
 * set.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import pws.nactus.R;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.IschduleDataPass;

public class AddSchduleFragment extends Fragment implements IschduleDataPass{

    private View view;
    private LinearLayout llParent;
    private EditText ed1;
    /**
     * Row number used in each field's tag. It stays 1, so every tag begins with "1".
     */
    int periodNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_add_schdule, null,false);
        llParent=(LinearLayout)view.findViewById(R.id.llParent);

        LinearLayout llNewClass = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llNewClass.setLayoutParams(layoutParams);
        llNewClass.setOrientation(LinearLayout.HORIZONTAL);
        llParent.addView(llNewClass);

        for(int i=0;i<6;i++){
            EditText edPeriod = new EditText(getActivity());
            // Focus and cursor are off so that a tap opens the data screen instead of the
            // keyboard.
            edPeriod.setFocusable(false);
            edPeriod.setCursorVisible(false);
            // The tag joins the row number and the column index as text. For example, row 1 and
            // column 3 give "13".
            edPeriod.setTag(String.valueOf(periodNo)+String.valueOf(i));
            edPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped field is stored before navigating so that onPassData knows which
                    // field to fill.
                    ed1 = (EditText) view;
                    ((ActivityInterface)getActivity()).changeMainFragmentWithBack(new AddSchduleData(AddSchduleFragment.this));
                }
            });
            // The width of 60 is in pixels, because LayoutParams take raw pixel sizes.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(60, LinearLayout.LayoutParams.WRAP_CONTENT);
            edPeriod.setLayoutParams(layoutParams1);

            llNewClass.addView(edPeriod);
        }
        return view;
    }

    @Override
    public void onPassData() {
        ed1.setText("hello");
    }
}
