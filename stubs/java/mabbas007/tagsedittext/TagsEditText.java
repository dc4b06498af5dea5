// Stand-in for TagsEditText (not served here): a plain AutoCompleteTextView whose text "tag1, tag2, " holds the tags; a word becomes a tag once a separator follows it.
package mabbas007.tagsedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagsEditText extends AutoCompleteTextView {

    private TagsEditListener listener;
    private boolean tagsWithSpacesEnabled;
    private boolean watching;
    private List<String> reportedTags = new ArrayList<>();

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TagsEditListener {
        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();
    }

    public void setTags(String[] tags) {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                String trimmed = tag == null ? "" : tag.trim();
                if (!trimmed.isEmpty()) {
                    text.append(trimmed).append(", ");
                }
            }
        }
        setText(text, false);
        setSelection(length());
    }

    public List<String> getTags() {
        return parseTags(getText().toString());
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
        reportedTags = getTags();
        if (!watching) {
            // Added after the app's own TextWatchers, so they see each edit before the listener does.
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    reportIfChanged();
                }
            });
            watching = true;
        }
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        this.tagsWithSpacesEnabled = enabled;
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE && listener != null) {
            listener.onEditingFinished();
        }
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Suggest for the word being typed, not for the tags before it.
        super.performFiltering(pendingWord(text.toString()), keyCode);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // A picked suggestion replaces the word being typed and becomes a tag.
        String current = getText().toString();
        String done = current.substring(0, lastSeparator(current) + 1);
        if (!done.isEmpty() && !done.endsWith(" ")) {
            done = done + " ";
        }
        super.replaceText(done + text.toString().trim() + ", ");
    }

    private void reportIfChanged() {
        List<String> tags = getTags();
        if (listener != null && !tags.equals(reportedTags)) {
            reportedTags = tags;
            listener.onTagsChanged(new ArrayList<>(tags));
        }
    }

    private List<String> parseTags(String text) {
        List<String> tags = new ArrayList<>();
        int end = lastSeparator(text);
        if (end < 0) {
            return tags;
        }
        String separators = tagsWithSpacesEnabled ? "," : "[,\\s]";
        for (String part : text.substring(0, end).split(separators)) {
            String tag = part.trim();
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private String pendingWord(String text) {
        return text.substring(lastSeparator(text) + 1).trim();
    }

    private int lastSeparator(String text) {
        int last = text.lastIndexOf(',');
        if (!tagsWithSpacesEnabled) {
            for (int i = text.length() - 1; i > last; i--) {
                if (Character.isWhitespace(text.charAt(i))) {
                    return i;
                }
            }
        }
        return last;
    }
}
