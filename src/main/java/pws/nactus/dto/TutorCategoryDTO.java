/*
 * Models one node in a tree of tutor categories for a multi-level expandable list: each node keeps
 * its id and name, a list of child nodes handed to the adapter through getChildren, and its own
 * indentation depth. addChild is the step that builds the tree, pushing depth down one level and
 * refreshing the group flag and size. Nodes can also carry a subject flag, a checked flag and a
 * list of StateDTO entries.
 */
package pws.nactus.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pws.nactus.adapter.MultiLevelExpIndListAdapter;

public class TutorCategoryDTO implements MultiLevelExpIndListAdapter.ExpIndData {

    /**
     * Gson maps the JSON keys "id" and "name" onto these two fields.
     */
    @SerializedName("id")
    private int categoryid;
    @SerializedName("name")
    private String categoryName;
    /**
     * Both constructors create an empty list; if Gson builds the object instead, it stays null
     * unless the JSON has a "Category" key.
     */
    private ArrayList<TutorCategoryDTO> Category;

    private boolean isSubject;

    private List<StateDTO> Subject;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked;

    public ArrayList<TutorCategoryDTO> getCategory() {
        return Category;
    }

    public void setCategory(ArrayList<TutorCategoryDTO> category) {
        Category = category;
    }

    public TutorCategoryDTO(int categoryid, String categoryName, int indentation) {
        this.categoryid = categoryid;
        this.categoryName = categoryName;
        Category = new ArrayList<>();
        setIndentation(indentation);
    }

    /**
     * Same as the other constructor but also sets isSubject, which otherwise stays false.
     */
    public TutorCategoryDTO(int categoryid, String categoryName, int indentation,boolean isSubject) {
        this.categoryid = categoryid;
        this.categoryName = categoryName;
        Category = new ArrayList<>();
        setIndentation(indentation);
        this.isSubject = isSubject;
    }

    public List<StateDTO> getSubject() {
        return Subject;
    }

    public void setSubject(List<StateDTO> subject) {
        Subject = subject;
    }

    public boolean isSubject() {
        return isSubject;
    }

    public void setIsSubject(boolean isSubject) {
        this.isSubject = isSubject;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the live list, so changes made through it are seen by this node; mGroupSize is not
     * updated by such changes.
     */
    @Override
    public List<? extends MultiLevelExpIndListAdapter.ExpIndData> getChildren() {
        return Category;
    }

    /**
     * IsGroup
     */
    private boolean mIsGroup;

    /**
     * GroupSize
     */
    private int mGroupSize;

    /**
     * Indentation
     */
    private int mIndentation;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGroup() {
        return mIsGroup;
    }
    /**
     * Sets the IsGroup
     *
     * @param isGroup new value for {@link #mIsGroup}
     */
    @Override
    public void setIsGroup(boolean isGroup) {
        this.mIsGroup = isGroup;
    }
    /**
     * Sets the GroupSize
     *
     * @param groupSize new value for {@link #mGroupSize}
     */
    @Override
    public void setGroupSize(int groupSize) {
        this.mGroupSize = groupSize;
    }

    public int getGroupSize(){
        return mGroupSize;
    }

    /**
     * Example: on a node at indentation 1, adding two children gives each indentation 2, sets
     * mIsGroup true and mGroupSize 2. Only the added node's indentation changes; nodes already
     * below it keep theirs.
     */
    public void addChild(TutorCategoryDTO treeNode){
        Category.add(treeNode);
        treeNode.setIndentation(getIndentation()+1);
        mIsGroup = true;
        mGroupSize = Category.size();
    }

    /**
     * Returns the Indentation
     *
     * @return indentation
     */
    public int getIndentation() {
        return mIndentation;
    }
    /**
     * Sets the Indentation
     *
     * @param indentation new value for {@link #mIndentation}
     */
    private void setIndentation(int indentation) {
        this.mIndentation = indentation;
    }
}
