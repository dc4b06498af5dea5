/*
 * Renders a multi-level list of tutor categories in a RecyclerView: position 0 is a bold header
 * row, rows with children are category rows, and rows without children are subject rows with a
 * checkbox. The parent adapter supplies the items through getItemAt. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * in. Subject checkboxes share the user's selected subject id list: binding sets each box from
 * that list, and the adapter, acting as the checkbox listener, adds or removes ids when a box is
 * toggled. Every row view sends clicks to the listener given at construction.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.dto.MyContent;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.Utils;

public class CategoryFilterAdapter extends MultiLevelExpIndListAdapter implements CompoundButton.OnCheckedChangeListener {

    public static final int VIEW_TYPE_ITEM_CATEGORY = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_SUBJECT = 2;

    /**
     * Indent step per nesting level. It is turned into pixels by Utils.getPaddingPixels and
     * multiplied by (indentation - 1) when binding.
     */
    private final int mPaddingDP = 5;
    private final Context mContext;
    private final View.OnClickListener mListener;
    /**
     * Its selected subject id list is read while binding and changed in place by onCheckedChanged,
     * so whoever holds this UserDTO sees the current selection.
     */
    private UserDTO userDTO;

    public CategoryFilterAdapter(Context context, View.OnClickListener listener, UserDTO userDTO) {
        super();
        mContext = context;
        mListener = listener;
        this.userDTO = userDTO;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The tag is set to the subject DTO during binding, so a recycled checkbox always reports
        // the subject it currently shows.
        TutorCategoryDTO t= (TutorCategoryDTO) buttonView.getTag();

       if(isChecked){
           // The contains check keeps each id in the list at most once, even if the same box is
           // checked repeatedly.
           if (! userDTO.getSelectedSubjectIds().contains(t.getCategoryid())) {
               userDTO.getSelectedSubjectIds().add(t.getCategoryid());

           }
       }
        else {
               // Boxing the id selects remove(Object), so the id is removed by value; a bare int
               // would be taken as an index into the list.
               userDTO.getSelectedSubjectIds().remove(new Integer(t.getCategoryid()));
       }



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case VIEW_TYPE_ITEM_CATEGORY: {
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.multi_level_category_content, parent, false);
                holder = new CommentViewHolder(v);
                break;
            }
            case VIEW_TYPE_CONTENT: {
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.subject_header, parent, false);
                holder= new ContentViewHolder(v);
                break;
            }
            case VIEW_TYPE_ITEM_SUBJECT: {
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.multilevel_subject_content, parent, false);
                holder= new SubjectViewHolder(v);
                break;
            }
            default:
                throw new IllegalStateException("unknown viewType");
        }

        // Attach a click listener to the entire row view
        v.setOnClickListener(mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM_CATEGORY:
                CommentViewHolder category=  (CommentViewHolder) holder;
                final  TutorCategoryDTO dto = (TutorCategoryDTO) getItemAt(position);
                category.commentTextView.setText(dto.getCategoryName());
                // A top-level row gets no band and no padding. For deeper rows the band is
                // coloured by level and the padding grows per level, e.g. indentation 3 gives
                // twice the pixel value of 5 dp.
                if (dto.getIndentation() == 0) {
                    category.colorBand.setVisibility(View.GONE);
                    category.setPaddingLeft(0);
                } else {
                    category.colorBand.setVisibility(View.VISIBLE);
                    // Indentation indexes indColors, which has six entries, so the level must stay
                    // below 6.
                    category.setColorBandColor(dto.getIndentation());
                    // card padding - indentation starts from 1, so reduce by 1
                    category.setPaddingLeft(Utils.getPaddingPixels(mContext, mPaddingDP) * (dto.getIndentation() - 1));
                }

                // A row flagged as a group shows "+". Otherwise a row with children shows "-", and
                // a row without children hides the marker.
                if (dto.isGroup()) {
                    category.hiddenCommentsCountTextView.setVisibility(View.VISIBLE);
                    category.hiddenCommentsCountTextView.setText("+");
                } else {
                    if (dto.getChildren().size()>0) {
                        category.hiddenCommentsCountTextView.setText("-");
                        category.hiddenCommentsCountTextView.setVisibility(View.VISIBLE);
                    } else {
                        category.hiddenCommentsCountTextView.setVisibility(View.GONE);
                    }
                }
                break;
            case VIEW_TYPE_CONTENT:
                ContentViewHolder contentViewHolder= (ContentViewHolder) holder;
                MyContent myContent= (MyContent) getItemAt(position);
                contentViewHolder.contentTextView.setText(myContent.content);
                // Repeats the black bold styling already applied in ContentViewHolder's
                // constructor.
                contentViewHolder.contentTextView.setTextColor(Color.parseColor("#000000"));
                contentViewHolder.contentTextView.setTypeface(contentViewHolder.contentTextView.getTypeface(), Typeface.BOLD);
                break;
            case VIEW_TYPE_ITEM_SUBJECT:
                SubjectViewHolder subjectViewHolder= (SubjectViewHolder) holder;
                TutorCategoryDTO subject = (TutorCategoryDTO) getItemAt(position);
                subjectViewHolder.subjectName.setText(subject.getCategoryName());

                if (subject.getIndentation() == 0) {
                    subjectViewHolder.setPaddingLeft(0);
                } else {
                    subjectViewHolder.setPaddingLeft(Utils.getPaddingPixels(mContext, mPaddingDP) *(subject.getIndentation()-1));
                }
                // The tag must be set before setChecked. A recycled holder still has this adapter
                // as its listener, so setChecked may fire onCheckedChanged, which then reads this
                // subject's id. Because the state written matches the list, the list is left
                // unchanged.
                subjectViewHolder.subject.setTag(subject);
                if (userDTO.getSelectedSubjectIds().contains(subject.getCategoryid())) {
                    subjectViewHolder.subject.setChecked(true);
                }else {
                    subjectViewHolder.subject.setChecked(false);
                }
                // Attached after the state is set. Later user toggles then update the shared
                // selection list.
                subjectViewHolder.subject.setOnCheckedChangeListener(this);
            break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
   }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header and is bound as MyContent. Every other item is cast to
        // TutorCategoryDTO: non-null, non-empty children make it a category row, while null or
        // empty children make it a subject row.
        if (position == 0) return VIEW_TYPE_CONTENT;
        else {
            if ( ((TutorCategoryDTO)getItemAt(position)).getChildren()!=null && ((TutorCategoryDTO)getItemAt(position)).getChildren().size()!=0 ) {
                return VIEW_TYPE_ITEM_CATEGORY;
            } else return VIEW_TYPE_ITEM_SUBJECT;
        }

    }


    /**
     * Holds the views of a category row: the name text, the colour band shown for nested levels,
     * and the text showing the "+" or "-" marker.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Indexed by indentation level, so valid levels are 0 to 5. Only levels of 1 or more reach
         * setColorBandColor.
         */
        private static final String[] indColors = {"#00060101","#00060101","#00060101","#00060101"
                ,"#00060101","#00060101"};
        public TextView commentTextView;
        private View colorBand;
        public TextView hiddenCommentsCountTextView;
        private View view;


        public CommentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            commentTextView = (TextView) itemView.findViewById(R.id.comment_textview);
            colorBand = itemView.findViewById(R.id.color_band);
            hiddenCommentsCountTextView = (TextView) itemView.findViewById(R.id.hidden_comments_count_textview);
        }

        public void setColorBandColor(int indentation) {
            int color=Color.parseColor(indColors[indentation]);
            colorBand.setBackgroundColor(color);
        }

        /**
         * Sets the left padding and resets top, right and bottom padding to zero on the whole row.
         */
        public void setPaddingLeft(int px) {
            view.setPadding(px, 0, 0, 0);
        }
    }



    /**
     * Header row holder. Its text is made black and bold once, when the holder is created.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView contentTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_header);
            contentTextView.setTextColor(Color.parseColor("#000000"));
            contentTextView.setTypeface(contentTextView.getTypeface(), Typeface.BOLD);
        }


    }

    /**
     * Subject row holder: the checkbox that toggles the selection and the subject name beside it.
     */
    public static class SubjectViewHolder extends RecyclerView.ViewHolder {

        public CheckBox subject;
        public TextView subjectName;
        private View view;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            subject = (CheckBox) itemView.findViewById(R.id.ch_subject);
            // Applies a white MULTIPLY colour filter to the checkbox background drawable.
            subject.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY));
            subjectName= (TextView) itemView.findViewById(R.id.tv_subject);
        }
        /**
         * Like the category holder, it keeps only left padding, used here for nesting indentation.
         */
        public void setPaddingLeft(int px) {
            view.setPadding(px, 0, 0, 0);
        }
    }

}
