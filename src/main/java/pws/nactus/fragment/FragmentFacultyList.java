/*
 * Shows a list of MultipleFaculty entries that is passed in when the fragment is created.
 * newInstance stores the list in the arguments as a Serializable. onViewCreated reads it back and
 * gives it to a FacultyListAdapter on a vertical RecyclerView.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.adapter.FacultyListAdapter;
import pws.nactus.dto.MultipleFaculty;

public class FragmentFacultyList extends Fragment {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView ;
    private FacultyListAdapter adapter;

    /**
     * The list travels in the arguments bundle so that it comes back when the fragment is
     * recreated; ArrayList is Serializable, but its elements must be serializable too.
     */
    public static FragmentFacultyList newInstance(ArrayList<MultipleFaculty> arrayList){
        FragmentFacultyList fragmentFacultyList =new FragmentFacultyList();
        Bundle bundle =new Bundle();
        bundle.putSerializable("array",arrayList);
        fragmentFacultyList.setArguments(bundle);
        return fragmentFacultyList;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater
                            .inflate(R.layout.fragment_student_list, null, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Assumes the fragment was built through newInstance; otherwise getArguments returns null
        // and this line throws.
        ArrayList<MultipleFaculty> arrayList = (ArrayList<MultipleFaculty>) getArguments().getSerializable("array");
        Log.d("skd","");
        adapter = new FacultyListAdapter(getActivity(),arrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
