package pws.nactus.dto;

import java.util.ArrayList;
import java.util.List;

import pws.nactus.adapter.MultiLevelExpIndListAdapter;

/**
 * Header row ("Select Subjects", "Select Categories") shown at the top of the
 * multi-level category / subject lists. It has no children.
 */
public class MyContent implements MultiLevelExpIndListAdapter.ExpIndData {

    public String content;

    private boolean mIsGroup;
    private int mGroupSize;

    public MyContent(String content) {
        this.content = content;
    }

    @Override
    public List<? extends MultiLevelExpIndListAdapter.ExpIndData> getChildren() {
        return new ArrayList<MyContent>();
    }

    @Override
    public boolean isGroup() {
        return mIsGroup;
    }

    @Override
    public void setIsGroup(boolean isGroup) {
        this.mIsGroup = isGroup;
    }

    @Override
    public void setGroupSize(int groupSize) {
        this.mGroupSize = groupSize;
    }

    public int getGroupSize() {
        return mGroupSize;
    }
}
