/*
 * Binds each entry of a BranchListDTO's data list to a row that shows the branch's name, mobile
 * and address, and turns a tap on a row into a switch of the session to that branch. A tap reads
 * the entry stored on the row's tag and checks its active flag. If the branch is active, the
 * adapter shows a progress dialog and, after a three second delay, rewrites the SessionManager
 * values: parent branch id, head-office access flag, user id, stored user JSON and academic year.
 * It then pops the fragment back stack. getItemCount returns the data size only when the DTO's
 * status is true, so rows are bound only in that case.
 */
package pws.nactus.branches.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pws.nactus.R;
import pws.nactus.branches.DTO.BranchListDTO;
import pws.nactus.branches.viewHolders.BranchViewHolder;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Adapter class used to show all the branches related with any institute.
 */
public class BranchListAdapter extends RecyclerView.Adapter {
    /**
     * Used for the progress dialog, the SessionManager and the alert, and cast to
     * AppCompatActivity to pop the back stack, so the adapter must be built with an
     * AppCompatActivity.
     */
    private Context context;
    /**
     * The whole response object: its status gates the row count and its data list supplies one row
     * per entry.
     */
    BranchListDTO branchListDTO;

    public BranchListAdapter(Context context, BranchListDTO branchListDTO) {
        this.context = context;
        this.branchListDTO = branchListDTO;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_list_view, parent, false);
        return new BranchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BranchViewHolder branchViewHolder = (BranchViewHolder) holder;


        // The same null and size check guards each of the three fields, so each field shows either
        // the entry's value or the "Not Available" text.
        if (null != branchListDTO && branchListDTO.getData().size() > 0) {

            //whenever any branch name will be available, show it over here.
            branchViewHolder.name_tv.setText(branchListDTO.getData().get(position).getBranch_name());
        } else {
            //other wise show the message like, data not available.
            branchViewHolder.name_tv.setText("Not Available");
        }


        if (null != branchListDTO && branchListDTO.getData().size() > 0) {

            //whenever any branch phone number will be available, show it over here.
            branchViewHolder.mobile_tv.setText(branchListDTO.getData().get(position).getBranch_mobile());
        } else {
            //other wise show the message like, data not available.
            branchViewHolder.mobile_tv.setText("Not Available");
        }

        if (null != branchListDTO && branchListDTO.getData().size() > 0) {

            //whenever any branch address will be available, show it over here.
            branchViewHolder.address_tv.setText(branchListDTO.getData().get(position).getBranch_address());
        } else {
            //other wise show the message like, data not available.
            branchViewHolder.address_tv.setText("Not Available");
        }

        // The overflow image is hidden because the whole row is the tap target.
        branchViewHolder.more_img.setVisibility(View.GONE);
        // The entry for this position is kept on the row so that popupMenu can read it back from
        // the clicked view.
        branchViewHolder.main_layout.setTag(branchListDTO.getData().get(position));
        branchViewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final for the listener, but popupMenu works from the
                // view's tag.
                popupMenu(position, v);

            }
        });

    }

    private void popupMenu(final int position, View view) {

        // Reads back the object tagged in onBindViewHolder and uses it for the active flag and the
        // branch id.
        final BranchListDTO branchListDTO = (BranchListDTO) view.getTag();

        // A value of 1 lets the switch go ahead; any other value shows the disabled-user alert.
        if (branchListDTO.isActive() == 1) {

            // The final true argument makes the dialog indeterminate; it stays up until the
            // delayed task dismisses it.
            final ProgressDialog working_dialog = ProgressDialog.show(context,
                    "", "Loading please wait...", true);
            working_dialog.show();

            // The Handler is created on the thread that handles the click, so the Runnable runs
            // there after 3000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    SessionManager sessionManager = new SessionManager(context);
                    // The logged-in user is stored as JSON, so it is parsed to read the current id
                    // before it is replaced.
                    UserDTO userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

                    //switch the session to the selected branch, remembering the parent branch id.
                    sessionManager.saveParentBranchId(String.valueOf(userDTO.getId()));
                    sessionManager.saveHoBranchAccess("yes");
                    sessionManager.saveuserId(branchListDTO.getBranch_id());
                    // The id is overwritten only after saveParentBranchId has saved the old value;
                    // in the other order, the branch id would be saved as its own parent.
                    userDTO.setId(branchListDTO.getBranch_id());
                    sessionManager.saveUserInfo(CommonUtil.getGson().toJson(userDTO));
                    // The academic year is cleared so that no year carries over into the branch
                    // session.
                    sessionManager.saveAcademicYear(null);
                    // The dialog is dismissed before the back stack is popped, so it is not left
                    // over the screen being returned to.
                    working_dialog.dismiss();
                    ((AppCompatActivity) context).getSupportFragmentManager().popBackStackImmediate();
                }
            }, 3000);

        } else {
            CommonUtil.showOkDialog(context, "Alert", "User has been disabled.");

        }

    }

    @Override
    public int getItemCount() {
        // When the DTO is null or its status is false, the count is 0, so onBindViewHolder is
        // never called and no data is read.
        if (null != branchListDTO && branchListDTO.isStatus()) {
            return branchListDTO.getData().size();
        } else {
            return 0;
        }
    }

}
