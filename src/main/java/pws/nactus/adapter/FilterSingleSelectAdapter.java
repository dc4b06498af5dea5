/*
 * Drives a RecyclerView of filter options in which position 0 is always a header row and every
 * later position is a checkbox row for one FilterOptionDTO. Rows pass clicks to the listener with
 * the option and its index in the list. updateOptions changes the checked state in one of two
 * modes fixed at construction: single-select checks exactly the options with the matching id, and
 * multi-select toggles one option. The adapter and both holders read the shared options list and
 * isSingleSelect flag, so a list swapped in through setOptions affects every later bind and click.
 */
package pws.nactus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.FilterOptionDTO;
import pws.nactus.listener.OnItemClickListener;

public class FilterSingleSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FilterOptionDTO> options;
    private OnItemClickListener<FilterOptionDTO> listener;

    private static final short VIEW_TYPE_ITEM = 1;
    public static final short VIEW_TYPE_ITEM_TITLE = 0;
    /**
     * Set once in the constructor; it chooses the update rule in updateOptions and whether the
     * header shows the single-selection hint.
     */
    boolean isSingleSelect;

    public FilterSingleSelectAdapter(
            ArrayList<FilterOptionDTO> options,
            OnItemClickListener<FilterOptionDTO> listener, boolean isSingleSelect) {
        this.options = options;
        this.listener = listener;
        this.isSingleSelect = isSingleSelect;
    }

    public void setOptions(ArrayList<FilterOptionDTO> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    /**
     * In single-select mode every option, including the header entry at index 0, is checked only
     * when its id equals the given option's id. With ids 3, 5 and 7 and a click on 5, only the
     * second becomes checked; position is ignored and the whole list is redrawn. In multi-select
     * mode the given option is flipped and written back at position, and only that row is redrawn.
     */
    public void updateOptions(int position, FilterOptionDTO filterOptionDTO){
        if(isSingleSelect){

            for (FilterOptionDTO option: options) {
                option.setChecked(option.getId() == filterOptionDTO.getId());

            }
            notifyDataSetChanged();
        }else {
            filterOptionDTO.setChecked(!filterOptionDTO.isChecked());
            options.set(position,filterOptionDTO);
            notifyItemChanged(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The view type comes from getItemViewType, so only the two types it returns reach this
        // switch.
        switch (viewType){
            case VIEW_TYPE_ITEM_TITLE:
                View itemViewMultiSelectTitle = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.multi_selection_header, parent, false);
                viewHolder = new ContentViewHolder(itemViewMultiSelectTitle);
                break;
            case VIEW_TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.multilevel_subject_content, parent, false);
                viewHolder = new FilterViewHolder(view);
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // No default branch is needed because getItemViewType returns only these two types.
        switch (viewType) {
            case VIEW_TYPE_ITEM_TITLE:
                ((ContentViewHolder) holder).bind(options.get(position));
                break;
            case VIEW_TYPE_ITEM:
                ((FilterViewHolder)holder).bind(options.get(position));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public FilterOptionDTO getItemAt(int position){
        return options.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // The first entry is shown as the header whatever its content; an empty list produces no
        // rows.
        if(position == 0){
            return VIEW_TYPE_ITEM_TITLE;
        }else {
            return VIEW_TYPE_ITEM;
        }
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        public TextView name;
        public CheckBox check;

        public FilterViewHolder(View view) {
            super(view);
            // Clicks are taken by the whole item view in bind, and the checkbox is made
            // non-focusable and non-clickable below, so it only mirrors the option's checked
            // state.
            check = (CheckBox) view.findViewById(R.id.ch_subject);
            name = (TextView) view.findViewById(R.id.tv_subject);

            // It can't itself handle touch events.
            check.setFocusable( false );
            check.setClickable( false );
        }

        public void bind(FilterOptionDTO option){
            // The bound option is stored as the tag so onClick can recover it from the clicked
            // view, even after the view is recycled.
            itemView.setTag(option);
            name.setText(option.getName());
            check.setChecked(option.isChecked());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FilterOptionDTO option = (FilterOptionDTO) v.getTag();
            if (listener != null) {
                // The index comes from indexOf, which returns the first equal option, or -1 when
                // the option is no longer in the current list.
                listener.onItemClick(v, options.indexOf(option), option);
            }
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView contentTextView;
        TextView contentHintView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_header);
            contentHintView = (TextView) itemView.findViewById(R.id.selection_style);
        }

        public void bind(FilterOptionDTO option) {
            // The hint is written only in single-select mode; otherwise the header keeps the text
            // its layout supplies.
            if(isSingleSelect){
                contentHintView.setText("(Single Selection Allowed)");
            }
            contentTextView.setText(option.getName());
        }
    }
}
