package com.talrivik.onlineprep.activity;

/**
 * The solutions of one attempt: its questions with the right answers and the student's
 * (the "Default" TestPaperCorrectAnsFragment, with the result id in "DataValue").
 */
public class ViewCorrectResultPapers extends BackActivity {
}
