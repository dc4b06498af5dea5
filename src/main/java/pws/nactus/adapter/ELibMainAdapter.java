/*
 * Shows e-library sections as a vertical list in which each row has a section title and its own
 * nested RecyclerView of study material. The user profile is read once from the session as JSON in
 * the constructor and handed to every nested StudyMaterialListAdapter built during binding.
 * setList swaps in a new section list and redraws.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.dto.ELibSectionDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.StudyMaterialListFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class ELibMainAdapter extends RecyclerView.Adapter<ELibMainAdapter.ItemRowHolder> {

    private Context mContext;
    private ArrayList<ELibSectionDTO> dataList;
    private final SessionManager sessionManager;
    private final UserDTO userDTO;

    public ELibMainAdapter(FragmentActivity context, ArrayList<ELibSectionDTO> dataList, StudyMaterialListFragment fragment) {
        this.sessionManager = new SessionManager(context);
        // Parsed once here, so a session change after construction is not seen by rows bound
        // later.
        this.userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        this.dataList = dataList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ELibMainAdapter.ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_elib_main, null);
        return new ItemRowHolder(v);
    }

    public void setList(ArrayList<ELibSectionDTO> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ELibMainAdapter.ItemRowHolder holder, int position) {
        final String sectionName = dataList.get(position).getName();
        final ArrayList list = dataList.get(position).getData();

        holder.itemTitle.setText(sectionName);
        Log.d("my_name", sectionName);
        Log.d("my_size", "" + list.size());
        // A fresh inner adapter and layout manager are created at each bind, so a recycled row
        // shows the new section's items rather than the previous section's.
        StudyMaterialListAdapter mStudyMaterialListAdapter = new StudyMaterialListAdapter(mContext, list, userDTO);
        // Declares that changes to the inner adapter's contents do not change the inner
        // RecyclerView's own size.
        holder.recycler_view_list.setHasFixedSize(true);
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext));
        holder.recycler_view_list.setAdapter(mStudyMaterialListAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any sections
        // arrive.
        return dataList != null ? dataList.size() : 0;
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected MyTextView itemTitle;
        protected RecyclerView recycler_view_list;

        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
        }
    }

}
