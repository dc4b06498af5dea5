/*
 * Supplies the leave tabs of a view pager: position 0 unapproved, 1 approved, 2 rejected. Each of
 * these fragments gets the same class id and tutor id in its arguments plus the shared tab-title
 * callback, so all three query the same class and report their counts back.
 */
package pws.nactus.leave;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String classId,tutor_id;
    OnTabTitleChange onTabTitleChange;

    public PagerAdapter(FragmentManager fm, int NumOfTabs,String classId,String tutor_id,OnTabTitleChange onTabTitleChange) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.classId = classId;
        this.tutor_id = tutor_id;
        this.onTabTitleChange = onTabTitleChange;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions other than 0 to 2 return null, so the tab count passed in must not exceed 3.
        switch (position) {
            case 0:
                // A fresh fragment is built on each call; FragmentStatePagerAdapter decides when
                // to call this and may destroy and re-create off-screen pages.
                UnapprovedFragment unapprovedFragment = new UnapprovedFragment(onTabTitleChange);
                Bundle bundle = new Bundle();
                bundle.putString("class_id", classId);
                bundle.putString("tutor_id", tutor_id);
                unapprovedFragment.setArguments(bundle);
                return unapprovedFragment;
            case 1:
                ApprovedFragment approvedFragment = new ApprovedFragment(onTabTitleChange);
                Bundle bundle1 = new Bundle();
                bundle1.putString("class_id", classId);
                bundle1.putString("tutor_id", tutor_id);
                approvedFragment.setArguments(bundle1);
                return approvedFragment;
            case 2:
                RejectFragment rejectFragment = new RejectFragment(onTabTitleChange);
                Bundle bundle2 = new Bundle();
                bundle2.putString("class_id", classId);
                bundle2.putString("tutor_id", tutor_id);
                rejectFragment.setArguments(bundle2);
                return rejectFragment;

            default:
                return null;
        }
    }

    /**
     * The pager shows exactly this many pages, taken from the constructor rather than from the
     * cases handled in getItem.
     */
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
