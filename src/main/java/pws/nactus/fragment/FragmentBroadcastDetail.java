/*
 * Shows one broadcast's sender, category, message text and date, all read from the fragment
 * arguments; with no arguments the views keep whatever text the layout gives them.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pws.nactus.R;

public class FragmentBroadcastDetail extends Fragment{
    private TextView tvTitle,tvCat,tvDescription,tvDate;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_broadcast_detail, null, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle =(TextView) view.findViewById(R.id.tvTitle);
        tvCat =(TextView) view.findViewById(R.id.tvCat);
        tvDescription =(TextView) view.findViewById(R.id.tvDescription);
        tvDate =(TextView) view.findViewById(R.id.tvDate);
        if(getArguments()!=null){
            String senderNAme= getArguments().getString("sender_name");
            tvTitle.setText(senderNAme);
            String description= getArguments().getString("description");
            // For messageType 2 the description is split on colons. "a:b:c" gives three parts and
            // shows the fixed received text, "a:b" shows "b", and text with no colon is shown
            // whole. The messageType argument must be present, otherwise equalsIgnoreCase throws.
            if(getArguments().getString("messageType").equalsIgnoreCase("2"))
            {
            String des[]= description.split(":");
            if(des.length==3)
            {
           	 tvDescription.setText("Message recieved");
            }
            else
            {
           	 String des1= des[des.length-1];
                tvDescription.setText(des1);

            }
            }
            else
            {
           	 tvDescription.setText(description);

            }
           
            String catName= getArguments().getString("catName");
            // A missing category and the literal text null both fall back to General.
            if(catName!=null&&!catName.equalsIgnoreCase("null"))
            {
           	 tvCat.setText(catName);
            }
            else
            {
           	 tvCat.setText("General");
            }
            String date= getArguments().getString("date");
            tvDate.setText(date);
         }
       
    }
}
