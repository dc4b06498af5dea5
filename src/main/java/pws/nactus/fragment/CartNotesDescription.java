/*
 * Shows a notes description: newInstance stores the description text in a static field and puts
 * only the title into the arguments bundle, and onViewCreated copies that static text into the
 * layout's description text view.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pws.nactus.R;

public class CartNotesDescription extends Fragment
{

	Activity activity;

	/**
	 * Shared by every instance, so the latest newInstance call decides the text that any instance
	 * shows; the text is not kept in the arguments bundle.
	 */
	static String description_text;

	public static CartNotesDescription newInstance(String title,String description){
		description_text = description;
		CartNotesDescription f = new CartNotesDescription();

		Bundle args = new Bundle();
		args.putString("Title", title);
		f.setArguments(args);

		return f; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.notes_description_fragment, container,false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

		TextView tv_description = (TextView) getView().findViewById(R.id.tv_description);
		// A null description leaves the text view empty.
		tv_description.setText(description_text);
	}

}
