package com.zenvirix.questionnaireviewlib.utils;

public class AnswerType {
    /**
     * User answered using radio button
     */
    public static final int RADIO = 1;
    /**
     * User answered using checkboxes
     */
    public static final int CHECKLIST = 2;
    /**
     * User answered using edit text
     */
    public static final int EDITTEXT = 3;
}
