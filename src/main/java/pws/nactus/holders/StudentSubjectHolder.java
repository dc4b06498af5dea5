/*
 * Holds the views of one subject row in a RecyclerView list, looked up once in the constructor so
 * the adapter can fill them without searching the layout again.
 */
package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pws.nactus.R;

public class StudentSubjectHolder extends RecyclerView.ViewHolder {

    public LinearLayout mainLayout;
    public TextView subName, testTitle, testDate, testCount;

    public StudentSubjectHolder(View view) {
        super(view);

        // subName is bound to tvClassName and testTitle to tvSubject.
        subName = view.findViewById(R.id.tvClassName);
        testTitle = view.findViewById(R.id.tvSubject);
        testDate = view.findViewById(R.id.tvDate);
        testCount = view.findViewById(R.id.tvTestCount);
        mainLayout = view.findViewById(R.id.mainLayout);

    }
}
