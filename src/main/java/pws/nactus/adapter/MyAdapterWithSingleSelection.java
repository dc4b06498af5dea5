/*
 * Shows the same category and subject tree as a multi-level list, but each holder handles its own
 * clicks and the adapter remembers the last chosen subject. Clicking the header or a category
 * calls toggleGroup at that position. A category click also sends the category's text to
 * AdapterListner.setValue. A subject click unchecks the subject chosen before it, records the new
 * subject in the UserDTO id and name lists and in the DTO's checked flag, and sends a label
 * through setsubject. The checkBox and tutorCategoryDTO fields carry that selection from one click
 * to the next, and binding a checked subject row also sets them. setAdapterListner must be called
 * before any category or subject is clicked.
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
import pws.nactus.interfaces.AdapterListner;
import pws.nactus.util.Utils;

public class MyAdapterWithSingleSelection extends MultiLevelExpIndListAdapter implements CompoundButton.OnCheckedChangeListener {

    public static final int VIEW_TYPE_ITEM_CATEGORY = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_SUBJECT = 2;


    /**
     * Used only to compute indentation padding during binding. Because it is static, every
     * instance of this adapter shares it.
     */
    private static Context mContext;
    private final int mPaddingDP = 5;
    /**
     * CheckBox of the last clicked subject, or of the last checked subject that was bound. It may
     * since have been rebound to another row, which onClick detects by comparing its tag.
     */
    private CheckBox checkBox;
    /**
     * The DTO that goes with checkBox, meaning the subject treated as currently selected.
     */
    private TutorCategoryDTO tutorCategoryDTO;
    private UserDTO userDTO;
    /**
     * Receives the clicked category's text and the subject label; it is used without a null check.
     */
    private AdapterListner<String> adapterListner;



    public MyAdapterWithSingleSelection(Context context, UserDTO userDTO) {
        mContext = context;
        this.userDTO = userDTO;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TutorCategoryDTO tutorCategoryDTO = (TutorCategoryDTO) buttonView.getTag();

        if (isChecked) {
            if (!userDTO.getSelectedSubjectIds().contains(tutorCategoryDTO.getCategoryid())) {
                userDTO.getSelectedSubjectIds().add(tutorCategoryDTO.getCategoryid());
                userDTO.getSelectedSubjectNames().add(tutorCategoryDTO.getCategoryName());
            }
        } else {
            userDTO.getSelectedSubjectNames().remove(tutorCategoryDTO.getCategoryName());
            userDTO.getSelectedSubjectIds().remove(Integer.valueOf(tutorCategoryDTO.getCategoryid()));
        }
    }

    public void setAdapterListner(AdapterListner<String> adapterListner) {
        this.adapterListner = adapterListner;
    }

    /**
     * Rebinds every row after the swap. Checked state still comes from each DTO's own flag, not
     * from the new user's lists.
     */
    public void setUserDTO(UserDTO userDTO) {
        this.userDTO = userDTO;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM_CATEGORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_level_category_content, parent, false);
                viewHolder = new CommentViewHolder(view);
                break;
            case VIEW_TYPE_ITEM_SUBJECT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multilevel_subject_content, parent, false);
                viewHolder = new SubjectViewHolder(view);
                break;
            case VIEW_TYPE_CONTENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_header, parent, false);
                viewHolder = new ContentViewHolder(view);
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM_CATEGORY:
                CommentViewHolder vh = (CommentViewHolder) holder;

                TutorCategoryDTO comment = (TutorCategoryDTO) getItemAt(position);

                vh.commentTextView.setText(comment.getCategoryName());

                if (comment.getIndentation() == 0) {
                    vh.colorBand.setVisibility(View.GONE);
                    vh.setPaddingLeft(0);
                } else {
                    vh.colorBand.setVisibility(View.VISIBLE);
                    vh.setColorBandColor(comment.getIndentation());
                    vh.setPaddingLeft(Utils.getPaddingPixels(mContext, mPaddingDP) * (comment.getIndentation() - 1));
                }

                if (comment.isGroup()) {
                    vh.hiddenCommentsCountTextView.setVisibility(View.VISIBLE);
                    vh.hiddenCommentsCountTextView.setText("+");
                } else {
                    if (comment.getChildren().size() > 0) {
                        vh.hiddenCommentsCountTextView.setText("-");
                        vh.hiddenCommentsCountTextView.setVisibility(View.VISIBLE);
                    } else {
                        vh.hiddenCommentsCountTextView.setVisibility(View.GONE);
                    }
                }
                break;
            case VIEW_TYPE_ITEM_SUBJECT:

                final SubjectViewHolder vh3 = (SubjectViewHolder) holder;

                final TutorCategoryDTO subject = (TutorCategoryDTO) getItemAt(position);

                vh3.subjectName.setText(subject.getCategoryName());

                if (subject.getIndentation() == 0) {
                    vh3.setPaddingLeft(0);
                } else {
                    vh3.setPaddingLeft(Utils.getPaddingPixels(mContext, mPaddingDP) * (subject.getIndentation() - 1));
                }

                // The tag is set before setChecked, because the checked listener attached in the
                // constructor fires on that call and reads this tag.
                vh3.subject.setTag(subject);

                // The state comes from the DTO's checked flag rather than from the UserDTO lists.
                // If the flag is set but the id is missing, onCheckedChanged adds the id.
                vh3.subject.setChecked(subject.isChecked());

                // A bound checked subject becomes the remembered selection, so the next click on a
                // different subject unchecks it.
                if (subject.isChecked()) {
                    checkBox = vh3.subject;
                    tutorCategoryDTO = subject;
                }

                break;
            case VIEW_TYPE_CONTENT:

                final ContentViewHolder vh2 = (ContentViewHolder) holder;

                MyContent content = (MyContent) getItemAt(position);

                vh2.contentTextView.setText(content.content);
                vh2.contentTextView.setTextColor(Color.parseColor("#000000"));
                vh2.contentTextView.setTypeface(vh2.contentTextView.getTypeface(), Typeface.BOLD);
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        // Position 0 is always the MyContent header, and every other position must be a
        // TutorCategoryDTO.
        if (position == 0) {
            viewType = VIEW_TYPE_CONTENT;
        } else {
            if (((TutorCategoryDTO) getItemAt(position)).isSubject()) {
                viewType = VIEW_TYPE_ITEM_SUBJECT;
            } else {
                viewType = VIEW_TYPE_ITEM_CATEGORY;
            }
        }

        return viewType;
    }

    /**
     * Inner class, so that click handling can call the adapter's toggleGroup.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView contentTextView;

        public ContentViewHolder(View v) {
            super(v);

            contentTextView = (TextView) v.findViewById(R.id.tv_header);

            contentTextView.setTextColor(Color.parseColor("#000000"));
            contentTextView.setTypeface(contentTextView.getTypeface(), Typeface.BOLD);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            toggleGroup(getAdapterPosition());
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView commentTextView;
        public TextView hiddenCommentsCountTextView;

        private View colorBand;
        /**
         * Six entries, indexed by indentation in setColorBandColor, so indentation must stay
         * within 0–5.
         */
        private final String[] indColors = {"#00060101", "#00060101", "#00060101", "#00060101", "#00060101", "#00060101"};
        private View view;

        public CommentViewHolder(View v) {
            super(v);

            view = v;
            commentTextView = (TextView) v.findViewById(R.id.comment_textview);
            colorBand = v.findViewById(R.id.color_band);
            hiddenCommentsCountTextView = (TextView) v.findViewById(R.id.hidden_comments_count_textview);
            v.setOnClickListener(this);
        }

        public void setColorBandColor(int pos) {
            int color = Color.parseColor(indColors[pos]);

            colorBand.setBackgroundColor(color);
        }

        public void setPaddingLeft(int paddingLeft) {
            view.setPadding(paddingLeft, 0, 0, 0);
        }

        @Override
        public void onClick(View view) {
            toggleGroup(getAdapterPosition());
            // Passes the category name shown in the row; adapterListner must already be set.
            adapterListner.setValue(commentTextView.getText().toString());
        }
    }

    /**
     * Inner class so that clicks can read and replace the adapter's selection fields and userDTO.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox subject;
        public TextView subjectName;

        private View view;

        public SubjectViewHolder(View v) {
            super(v);
            view = v;
            subject = (CheckBox) v.findViewById(R.id.ch_subject);
            subject.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY));
            subjectName = (TextView) v.findViewById(R.id.tv_subject);

            // A tap toggles the CompoundButton, which fires onCheckedChanged, before the click
            // listener runs. As a result, onClick sees the new checked state and lists that are
            // already updated.
            subject.setOnClickListener(this);
            subject.setOnCheckedChangeListener(MyAdapterWithSingleSelection.this);
        }

        public void setPaddingLeft(int paddingLeft) {
            view.setPadding(paddingLeft, 0, 0, 0);
        }

        @Override
        public void onClick(View view) {
            // Runs only when a previous selection exists and belongs to a different subject than
            // this row's.
            if (checkBox != null && tutorCategoryDTO != subject.getTag()) {
                // If the remembered box still shows the previous subject, unchecking it lets
                // onCheckedChanged remove that subject from the lists. If the box now shows
                // another subject, the lists are edited directly so that row's checkbox is left
                // alone.
                if (checkBox.getTag() == tutorCategoryDTO) {
                    checkBox.setChecked(false);
                } else {
                    userDTO.getSelectedSubjectNames().remove(tutorCategoryDTO.getCategoryName());
                    userDTO.getSelectedSubjectIds().remove(Integer.valueOf(tutorCategoryDTO.getCategoryid()));
                }
                // Clearing the flag keeps the previous subject unchecked when its row is bound
                // again.
                tutorCategoryDTO.setChecked(false);
            }

            // This local hides the field, so from here on tutorCategoryDTO means this row's
            // subject.
            TutorCategoryDTO tutorCategoryDTO = (TutorCategoryDTO) subject.getTag();
            // Keeps the DTO flag in step with the box, so binding can restore the state.
            tutorCategoryDTO.setChecked(subject.isChecked());

            toggleGroup(getAdapterPosition());

            // The contains check makes this add do nothing when onCheckedChanged has already added
            // the subject. Example: with B selected, tapping A unchecks B, adds A and sends A's
            // name. Tapping A again removes A, and if the list is then empty, the prompt text is
            // sent.
            if (subject.isChecked()) {
                if (!userDTO.getSelectedSubjectIds().contains(tutorCategoryDTO.getCategoryid())) {
                    userDTO.getSelectedSubjectIds().add(tutorCategoryDTO.getCategoryid());
                    userDTO.getSelectedSubjectNames().add(tutorCategoryDTO.getCategoryName());
                }
            } else {
                userDTO.getSelectedSubjectNames().remove(tutorCategoryDTO.getCategoryName());
                userDTO.getSelectedSubjectIds().remove(Integer.valueOf(tutorCategoryDTO.getCategoryid()));
            }

            // Sends this row's name whenever at least one name remains selected, even if this row
            // was just unchecked; otherwise it sends the prompt.
            if (userDTO.getSelectedSubjectNames() != null && userDTO.getSelectedSubjectNames().size() > 0)
                adapterListner.setsubject(subjectName.getText().toString());
            else
                adapterListner.setsubject("Select Category with Subject");

            // view is the checkbox itself, since the click listener is set on it. It and this
            // subject become the selection even when the box is now unchecked.
            checkBox = (CheckBox) view;
            MyAdapterWithSingleSelection.this.tutorCategoryDTO = tutorCategoryDTO;
        }
    }
}
