/*
 * Fills a tutor card from the note held by a static notes-details object. The card shows a photo,
 * name, contact line, experience, email and average rating. newInstance stores that object
 * statically and puts the title into the arguments bundle. onCreateView keeps the inflated view in
 * vi, and onViewCreated finds the widgets inside vi and sets each one whose source value is
 * non-null, so a missing value keeps the layout default.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pws.nactus.R;
import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.util.CircularImageView;

public class CartNotesTutor extends Fragment

{
	private View vi;
	/**
	 * Static, so all instances display the details passed to the most recent newInstance call.
	 */
	static NotesDetailsDTO notesDetails;

CircularImageView tut_img;
TextView name,mobile,email,exp;
RatingBar rat;
public static CartNotesTutor newInstance(String title,NotesDetailsDTO notesDetails)
{

	CartNotesTutor.notesDetails=notesDetails;
	CartNotesTutor f = new CartNotesTutor();

	Bundle args = new Bundle();
	args.putString("Title", title);
	f.setArguments(args);
	return f; 
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
{
	vi = inflater.inflate(R.layout.cart_notes_tutor, container, false);

	return vi;
}
@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	
	 tut_img=(CircularImageView) vi.findViewById(R.id.view3);
	 name=(TextView) vi.findViewById(R.id.textView28);
	 mobile=(TextView) vi.findViewById(R.id.textView32);
	 email=(TextView) vi.findViewById(R.id.textView30);
	 exp=(TextView) vi.findViewById(R.id.textView26);
	 rat=(RatingBar) vi.findViewById(R.id.rating_bar);
	 // With no details, the widgets are found but none of them is changed.
	 if (notesDetails == null)
	 {
		 return;
	 }
	 
	 if (notesDetails.getNote().getTutor_image()!=null) 
	{
		 // Picasso loads the image asynchronously from the tutor image value into the circular
		 // view.
		 Picasso.with(getActivity()).load(notesDetails.getNote().getTutor_image()).into(tut_img);
		
	}
	 if (notesDetails.getNote().getTutor_experience()!=null) 
	 {
		 // An experience value of 3 is shown as "3 ( years Exp.)".
		 exp.setText(notesDetails.getNote().getTutor_experience()+" ( years Exp.)");
		
	}
	 if (notesDetails.getNote().getTutor_name()!=null) 
	 {
		name.setText(notesDetails.getNote().getTutor_name());
	} 
	 
if (notesDetails.getNote().getTutor_mobile()!=null) 
{
	mobile.setText(notesDetails.getNote().getTutor_qualification());
	
}
if (notesDetails.getNote().getTutor_email()!=null) 
 {
	email.setText(notesDetails.getNote().getTutor_email());
	email.setVisibility(View.GONE);
}
if (notesDetails.getNote().getTutor_avgrating()!=null)
 {
	     // The rating arrives as a string and is parsed, so "4.5" sets 4.5 stars; a string that is
	     // not a number throws NumberFormatException.
	     rat.setRating(Float.parseFloat(notesDetails.getNote().getTutor_avgrating()));
}
}

}
