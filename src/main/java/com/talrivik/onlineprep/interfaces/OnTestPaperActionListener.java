/*
 * Callback for a question-paper action: a QuestionAction-annotated string, the paper and its list
 * position.
 */
package com.talrivik.onlineprep.interfaces;

import com.talrivik.onlineprep.fragments.TestPaperAttemptFragment;
import com.talrivik.onlineprep.models.QuestionPaper;

public interface OnTestPaperActionListener {
    void onPaperAction(@TestPaperAttemptFragment.QuestionAction String action,
                       QuestionPaper model, int pos);
}
