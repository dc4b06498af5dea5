/*
 * Shows a list of students, each with a checkbox for assigning an e-library item, plus a name
 * search and a select-all switch. Checking a box writes the assigned flag straight into the
 * matching AssignedItem, so the items themselves carry the selection. getList hands back the full
 * set of items for saving. The nested filter keeps a snapshot of the items and replaces the
 * adapter's list with a new list of matches. Both lists share the same item objects, so ticks made
 * while a search is active also show up in the snapshot.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.AssignedItem;

public class UnAssignedELibStudentsAdapter extends RecyclerView.Adapter implements Filterable {


    private Context context;
    private boolean isStudentList;
    private ArrayList<AssignedItem> list;
    private int blocked_userId;

    private int userID;
    private final int USER_UNBLOCK = 123;

    private String arg[] = {"Send a message", "Disconnect student", "Call", "More Info..."};
    private String arg1[] = {"Send a message", "Call", "More Info..."};
    private String arg2[] = {"Call"};
    private String classId;
    boolean isAllCheck = true;
    boolean isAllBtnClicked = false;

    public UnAssignedELibStudentsAdapter(final Context context, ArrayList<AssignedItem> list) {

        this.context = context;
        this.list = list;


    }

    /**
     * Replaces the shown list without notifying the RecyclerView. A filter that already exists
     * keeps searching its earlier snapshot.
     */
    public void setUsers(ArrayList<AssignedItem> list) {

        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_student_elib_assign, viewGroup, false);

        return new StudentHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

        final StudentHolder studentHolder = (StudentHolder) viewHolder;
        studentHolder.studentName.setText((list.get(i).getName()));
        // The tag holds the row's position, so the click listener can find the right item even
        // after the holder has been recycled for another row.
        studentHolder.cbStudent.setTag(i);
        studentHolder.cbStudent.setChecked(list.get(i).isAssigned());
        studentHolder.cbStudent.setTag(i);

        // Disabled items still show their assigned state but cannot be toggled.
        if (list.get(i).isDisabled()) {
            studentHolder.cbStudent.setEnabled(false);
        } else {
            studentHolder.cbStudent.setEnabled(true);
        }
        studentHolder.cbStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CheckBox cb = (CheckBox) view;
                // The box has already changed its checked state by the time onClick runs, so
                // isChecked gives the new value to store.
                int pos = (int) cb.getTag();

                if (cb.isChecked())
                    list.get(pos).setAssigned(true);
                else
                    list.get(pos).setAssigned(false);

            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    UserFilter userFilter;

    @Override
    public Filter getFilter() {
        if (userFilter == null) {
            userFilter = new UserFilter(this, list);
        }
        return userFilter;
    }

    /**
     * Only items in the current, possibly filtered, list are changed, and disabled items keep
     * their state. For example, if a search shows 2 of 5 students and one of the two is disabled,
     * checkUnCheckAll(true) assigns just one student.
     */
    public void checkUnCheckAll(boolean isAllchk) {
        isAllCheck = isAllchk;
        isAllBtnClicked = true;
        for (AssignedItem item : list) {
            if (!item.isDisabled())
                item.setAssigned(isAllchk);

        }
        notifyDataSetChanged();
    }

    public ArrayList<AssignedItem> getList() {
        // Once a filter exists, its snapshot holds every item, including those hidden by the
        // current search, while the shown list would miss them. Because both lists share the item
        // objects, the snapshot also carries the latest ticks.
        return userFilter != null ? userFilter.originalList : list;
    }

    private class UserFilter extends Filter {

        private final UnAssignedELibStudentsAdapter adapter;

        private final ArrayList<AssignedItem> originalList;



        private UserFilter(UnAssignedELibStudentsAdapter adapter, ArrayList<AssignedItem> originalList) {
            this.adapter = adapter;
            // A new list that holds the same AssignedItem objects as the list it was given.
            this.originalList = new ArrayList<AssignedItem>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<AssignedItem> filteredList = new ArrayList<AssignedItem>();
            final FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final AssignedItem mWords : originalList) {
                    // Case-insensitive substring match on the trimmed query. Every item must have
                    // a non-null name, or this line throws.
                    if (mWords.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(mWords);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A fresh list is assigned instead of editing the current one in place. The
            // constructor's list and the snapshot are therefore left unchanged.
            adapter.list = new ArrayList<AssignedItem>((ArrayList<AssignedItem>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    public class StudentHolder extends RecyclerView.ViewHolder {


        public TextView studentName;
        CheckBox cbStudent;

        public StudentHolder(View itemView) {
            super(itemView);
            studentName = (TextView) itemView.findViewById(R.id.tvStudent);
            cbStudent = (CheckBox) itemView.findViewById(R.id.cbStudent);

        }
    }


}
