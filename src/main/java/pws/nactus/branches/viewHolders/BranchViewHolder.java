package pws.nactus.branches.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pws.nactus.R;

/** Row of the branch list (layout branch_list_view): branch name, mobile and address. */
public class BranchViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout main_layout;
    public TextView name_tv, mobile_tv, address_tv;
    public ImageView more_img;

    public BranchViewHolder(View view) {
        super(view);
        main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        mobile_tv = (TextView) view.findViewById(R.id.mobile_tv);
        address_tv = (TextView) view.findViewById(R.id.address_tv);
        more_img = (ImageView) view.findViewById(R.id.more_img);
    }
}
