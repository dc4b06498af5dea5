/*
 * Shows a vertical list of album groups, each with a title and its own horizontal list of albums.
 * Every bind builds a new AlbumSectionAdapter for that group's child albums and hands on the edit
 * callback and tutor id, so long-press actions and photo navigation work inside the nested list.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.AlbumChildBean;
import pws.nactus.dto.AlbumParentBean;
import pws.nactus.interfaces.OnEditAlbum;

public class AlbumMainAdapter extends RecyclerView.Adapter<AlbumMainAdapter.ItemRowHolder> {

    private ArrayList<AlbumParentBean> dataList;
    private Context mContext;

    OnEditAlbum onEditAlbum;

    String tutorId;


    public AlbumMainAdapter(Context context, ArrayList<AlbumParentBean> dataList, OnEditAlbum onEditAlbum, String tutorId) {
        this.dataList = dataList;
        this.mContext = context;

        this.onEditAlbum = onEditAlbum;

        this.tutorId=tutorId;

    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout parameters are not applied by the
        // parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_main, null);
        ItemRowHolder mh = new ItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {

        final String sectionName = dataList.get(i).getParent_name();
        ArrayList<AlbumChildBean> singleSectionItems = dataList.get(i).getChild_info();

        itemRowHolder.itemTitle.setText(sectionName);

        // A new nested adapter per bind, so a recycled row always shows the current group's
        // albums.
        AlbumSectionAdapter itemListDataAdapter = new AlbumSectionAdapter(mContext, singleSectionItems, onEditAlbum, tutorId);

        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        // Horizontal, non-reversed layout gives each group a side-scrolling strip.
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);

        }

    }

}
