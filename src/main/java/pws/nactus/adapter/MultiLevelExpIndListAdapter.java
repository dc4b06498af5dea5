package pws.nactus.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter for a tree shown as an indented list whose branches open and close
 * (multi-level expandable indentable list). The items added are the roots; an open item
 * (isGroup() false) is followed by its children, a closed one (a group) hides all of them.
 * Subclasses bind the rows, reading them with {@link #getItemAt(int)}.
 */
public abstract class MultiLevelExpIndListAdapter extends RecyclerView.Adapter {

    /**
     * An item of the tree.
     */
    public interface ExpIndData {
        /** @return the item's children, empty or null for a leaf */
        List<? extends ExpIndData> getChildren();

        /** @return true while the item is closed (its children hidden) */
        boolean isGroup();

        void setIsGroup(boolean value);

        /** Number of rows hidden under the closed item. */
        void setGroupSize(int groupSize);
    }

    /** The rows shown, in order. */
    private final List<ExpIndData> mData = new ArrayList<>();

    public MultiLevelExpIndListAdapter() {
    }

    /** Adds a root (with its open children) at the end. */
    public void add(ExpIndData item) {
        if (item == null) {
            return;
        }
        insertWithDescendants(mData.size(), item);
    }

    /** Adds roots (with their open children) at the end. */
    public void addAll(Collection<? extends ExpIndData> data) {
        if (data == null) {
            return;
        }
        for (ExpIndData item : data) {
            add(item);
        }
    }

    public ExpIndData getItemAt(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Opens a closed item or closes an open one. */
    public void toggleGroup(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        if (getItemAt(position).isGroup()) {
            expandGroup(position);
        } else {
            collapseGroup(position);
        }
    }

    /** Opens the closed item at the position, showing its children (and their open descendants). */
    public void expandGroup(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        ExpIndData item = getItemAt(position);
        if (!item.isGroup()) {
            return;
        }
        item.setIsGroup(false);
        item.setGroupSize(0);
        List<ExpIndData> rows = new ArrayList<>();
        collectVisibleDescendants(item, rows);
        mData.addAll(position + 1, rows);
        notifyItemChanged(position);
        if (!rows.isEmpty()) {
            notifyItemRangeInserted(position + 1, rows.size());
        }
    }

    /** Closes the open item at the position, hiding all rows below it. */
    public void collapseGroup(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        ExpIndData item = getItemAt(position);
        if (item.isGroup() || item.getChildren() == null || item.getChildren().isEmpty()) {
            return;
        }
        List<ExpIndData> rows = new ArrayList<>();
        collectVisibleDescendants(item, rows);
        int groupSize = rows.size();
        for (int i = 0; i < groupSize && position + 1 < mData.size(); i++) {
            mData.remove(position + 1);
        }
        item.setIsGroup(true);
        item.setGroupSize(groupSize);
        notifyItemChanged(position);
        if (groupSize > 0) {
            notifyItemRangeRemoved(position + 1, groupSize);
        }
    }

    /**
     * Closes again the items that were closed, given their positions in ascending order
     * (as they were listed while all of them were shown).
     */
    public void restoreGroups(List<Integer> groupsNum) {
        if (groupsNum == null) {
            return;
        }
        for (int i = groupsNum.size() - 1; i >= 0; i--) {
            Integer position = groupsNum.get(i);
            if (position != null) {
                collapseGroup(position);
            }
        }
    }

    private void insertWithDescendants(int position, ExpIndData item) {
        List<ExpIndData> rows = new ArrayList<>();
        rows.add(item);
        if (!item.isGroup()) {
            collectVisibleDescendants(item, rows);
        }
        mData.addAll(position, rows);
        notifyItemRangeInserted(position, rows.size());
    }

    /** Children of the item in display order, descending into the open ones. */
    private static void collectVisibleDescendants(ExpIndData item, List<ExpIndData> rows) {
        List<? extends ExpIndData> children = item.getChildren();
        if (children == null) {
            return;
        }
        for (ExpIndData child : children) {
            rows.add(child);
            if (!child.isGroup()) {
                collectVisibleDescendants(child, rows);
            }
        }
    }
}
