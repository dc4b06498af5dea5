/*
 * Shows the category tree dialog as a single-selection picker whose result goes back through
 * listener callbacks rather than into a text field. onCreateView builds the tree once with
 * formatData, marking as checked only the subject whose id equals the first of the user's selected
 * ids. It caches that tree in cate, reuses it if the view is built again, then collapses every
 * group. The String listener is forwarded to the adapter when the view is created, so
 * setAdapterListner has to be called before that. The UserDTO listener receives the same user
 * object when the fragment is destroyed.
 */
package pws.nactus.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pws.nactus.R;
import pws.nactus.adapter.MyAdapterWithSingleSelection;
import pws.nactus.dto.MyContent;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.AdapterListner;
import pws.nactus.util.DividerItemDecoration;

public class FragmentMultilevelSubjectsWithSingleSelection extends DialogFragment implements View.OnClickListener {

    ArrayList<TutorCategoryDTO> categoryDTOs;
    private UserDTO userDTO;
    private static final String GROUPS_KEY = "groups_key";
    EditText sp_subject_to_teach;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    public MyAdapterWithSingleSelection mAdapter;
    /**
     * Maps a subject id to a "name(category)" label and is filled by initializeData when Done is
     * pressed.
     */
    HashMap<Integer, String> selectedSubjects=new HashMap<Integer, String>();
    /**
     * Forwarded to the adapter in onCreateView; a value set afterwards does not reach an adapter
     * that already exists.
     */
    private  AdapterListner<String> adapterListner;
    /**
     * Called once in onDestroy with userDTO, and only if it has been set.
     */
    private  AdapterListner<UserDTO> adapterListnerdto;
    /**
     * Formatted tree cached across view rebuilds of this instance; it stays null until the first
     * onCreateView.
     */
    ArrayList<TutorCategoryDTO> cate;
    /**
     * Starts with an empty category list and a null user, so the dialog shows only the header row
     * and formatData checks nothing.
     */
    public FragmentMultilevelSubjectsWithSingleSelection() {
        this.categoryDTOs=new ArrayList<TutorCategoryDTO>();
    }
    /**
     * Leaves the EditText null.
     */
    public FragmentMultilevelSubjectsWithSingleSelection(ArrayList<TutorCategoryDTO> category,UserDTO userDTO) {
        this.categoryDTOs=category;
        this.userDTO=userDTO;
    }
    public void setAdapterListner(AdapterListner<String> adapterListner) {
        this.adapterListner = adapterListner;
    }
    public void setAdapterListnerdto(AdapterListner<UserDTO> adapterListnerdto) {
        this.adapterListnerdto = adapterListnerdto;
    }
    /**
     * Same as the two-argument form, but it also keeps the caller's EditText.
     */
    public FragmentMultilevelSubjectsWithSingleSelection(ArrayList<TutorCategoryDTO> category,UserDTO userDTO,EditText sp_subject_to_teach) {
        this.categoryDTOs=category;
        this.userDTO=userDTO;
        this.sp_subject_to_teach=sp_subject_to_teach;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_multilevel_subject, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.content_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mAdapter = new MyAdapterWithSingleSelection(getActivity(),userDTO);
        // The adapter receives whatever the field holds at this moment, which is null if
        // setAdapterListner has not been called yet.
        mAdapter.setAdapterListner(adapterListner);
        mRecyclerView.setAdapter(mAdapter);

        // Header row first, then the category tree (built once and reused)
        MyContent content = getDummyContent();
        mAdapter.add(content);
        // Only the first build formats the data. A rebuilt view reuses the same node objects and
        // keeps whatever state they carry, instead of recomputing checks from userDTO.
        if(cate==null) {
            cate = formatData(categoryDTOs, 0);
        }
        mAdapter.addAll(cate);

        // Now that the adapter is set up, check if the user has restored any group
        // expansion states.
        if (savedInstanceState != null) {
            ArrayList<Integer> expandedGroupIndexes = savedInstanceState.getIntegerArrayList(GROUPS_KEY);
            mAdapter.restoreGroups(expandedGroupIndexes);
        }
        // Calls collapseGroup for every adapter position, the header included. Because it comes
        // after restoreGroups, it also runs when saved expansion state was restored.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.collapseGroup(i);
        }

        save = (Button) view.findViewById(R.id.btn_done);
        save.setOnClickListener(this);
        return view;
    }

    /**
     * Recursively copies categories into depth-tagged nodes: child categories at depth i+1 come
     * first, then each subject as a leaf flagged true at the category's own depth i. Null or empty
     * lists add nothing, and getChildren must return an ArrayList because of the cast.
     */
    private ArrayList<TutorCategoryDTO> formatData(ArrayList<TutorCategoryDTO> subjects, int i) {
        ArrayList<TutorCategoryDTO> dummyTree =new ArrayList<TutorCategoryDTO>();
        for(TutorCategoryDTO categoryDTO:subjects)
        {
            TutorCategoryDTO tutorCategoryDTO=new TutorCategoryDTO(categoryDTO.getCategoryid(),categoryDTO.getCategoryName(), i);
            if(categoryDTO.getChildren()!=null && categoryDTO.getChildren().size()!=0)
            {
                for(TutorCategoryDTO category:formatData((ArrayList<TutorCategoryDTO>) categoryDTO.getChildren(),i+1))
                {
                    tutorCategoryDTO.addChild(category);
                }
            }
            if(categoryDTO.getSubject()!=null && categoryDTO.getSubject().size()!=0)
            {
                for(StateDTO subject:categoryDTO.getSubject())
                {
                    TutorCategoryDTO categorySubject=new TutorCategoryDTO(subject.getId(),subject.getName(),i,true);
                    // Only the first selected subject is shown as checked
                    if(userDTO!=null && userDTO.getSelectedSubjectIds().size()>0){
                        categorySubject.setChecked(subject.getId()==userDTO.getSelectedSubjectIds().get(0));
                    }
                    tutorCategoryDTO.addChild(categorySubject);
                }

            }
            dummyTree.add(tutorCategoryDTO);
        }
        return dummyTree;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Stretches the dialog window to full screen; this is skipped when the fragment is not
            // shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private MyContent getDummyContent() {
        // Text of the header row placed above the tree.
        return new MyContent("Select Subjects");
    }

    /**
     * Builds a fixed sample tree with two roots, the first holding four depth-1 categories. The
     * first of those has four depth-2 children, and the last of these holds five subject leaves.
     */
    private List<TutorCategoryDTO> getDummyComments() {
        List<TutorCategoryDTO> comments = new ArrayList<TutorCategoryDTO>();
        TutorCategoryDTO tutorCategoryDTO0=new TutorCategoryDTO(1,"Academic",0);
        comments.add(tutorCategoryDTO0);
        TutorCategoryDTO tutorCategoryDTO1=new TutorCategoryDTO(2,"Vocational",0);
        comments.add(tutorCategoryDTO1);

        TutorCategoryDTO tutorCategoryDTO0_0=new TutorCategoryDTO(1,"Class Tuition",1);
        TutorCategoryDTO tutorCategoryDTO0_0_0=new TutorCategoryDTO(1,"primary tuitions",2);
        tutorCategoryDTO0_0.addChild(tutorCategoryDTO0_0_0);
        TutorCategoryDTO tutorCategoryDTO0_0_1=new TutorCategoryDTO(2,"Class 1 to 5",2);
        tutorCategoryDTO0_0.addChild(tutorCategoryDTO0_0_1);
        TutorCategoryDTO tutorCategoryDTO0_0_2=new TutorCategoryDTO(3,"Class 5 to 10",2);
        tutorCategoryDTO0_0.addChild(tutorCategoryDTO0_0_2);
        TutorCategoryDTO tutorCategoryDTO0_0_3=new TutorCategoryDTO(4,"Class to 12",2);
        TutorCategoryDTO tutorCategoryDTO0_0_3_0=new TutorCategoryDTO(1,"English",2,true);
        tutorCategoryDTO0_0_3.addChild(tutorCategoryDTO0_0_3_0);
        TutorCategoryDTO tutorCategoryDTO0_0_3_1=new TutorCategoryDTO(1,"Physics",2,true);
        tutorCategoryDTO0_0_3.addChild(tutorCategoryDTO0_0_3_1);
        TutorCategoryDTO tutorCategoryDTO0_0_3_2=new TutorCategoryDTO(1,"Hindi",2,true);
        tutorCategoryDTO0_0_3.addChild(tutorCategoryDTO0_0_3_2);
        TutorCategoryDTO tutorCategoryDTO0_0_3_3=new TutorCategoryDTO(1,"Alzebra",2,true);
        tutorCategoryDTO0_0_3.addChild(tutorCategoryDTO0_0_3_3);
        TutorCategoryDTO tutorCategoryDTO0_0_3_4=new TutorCategoryDTO(1,"Java",2,true);
        tutorCategoryDTO0_0_3.addChild(tutorCategoryDTO0_0_3_4);
        tutorCategoryDTO0_0.addChild(tutorCategoryDTO0_0_3);
        comments.get(0).addChild(tutorCategoryDTO0_0);

        TutorCategoryDTO tutorCategoryDTO0_1=new TutorCategoryDTO(1,"College Tuition",1);
        comments.get(0).addChild(tutorCategoryDTO0_1);
        TutorCategoryDTO tutorCategoryDTO0_2=new TutorCategoryDTO(2,"Hobby Classes",1);
        comments.get(0).addChild(tutorCategoryDTO0_2);
        TutorCategoryDTO tutorCategoryDTO0_3=new TutorCategoryDTO(3,"Dance Classes",1);
        comments.get(0).addChild(tutorCategoryDTO0_3);

        return comments;
    }

    /**
     * Done button, bound in onCreateView to this fragment's onClick.
     */
    Button save;

    @Override
    public void onClick(View view) {
        // Closes the dialog; the user object is reported through adapterListnerdto in onDestroy
        // rather than here.
        getDialog().dismiss();
        // Fills selectedSubjects from the raw tree; put overwrites, so each id ends with the label
        // of the last category visited.
        initializeData(categoryDTOs);
        StringBuilder stringBuilder = new StringBuilder();
    }
    /**
     * Walks the tree depth first through getSubject and getCategory, labelling each subject with
     * its direct category's name; for example, "English" under "Class 12" becomes "English(Class
     * 12)".
     */
    public  void initializeData(ArrayList<TutorCategoryDTO> subjects)
    {
        for(TutorCategoryDTO categoryDTO:subjects)
        {
            if(categoryDTO.getSubject()!=null) {
                for (StateDTO subject : categoryDTO.getSubject())
                {
                    selectedSubjects.put(subject.getId(), subject.getName()+"("+categoryDTO.getCategoryName()+")");
                }
            }
            if(categoryDTO.getCategory()!=null && categoryDTO.getCategory().size()!=0)
            {
                initializeData(categoryDTO.getCategory());
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands back the userDTO given at construction, which is null after the no-argument
        // constructor; nothing is sent when no listener has been set.
        if (adapterListnerdto != null) {
            adapterListnerdto.setValue(userDTO);
        }
    }
}
