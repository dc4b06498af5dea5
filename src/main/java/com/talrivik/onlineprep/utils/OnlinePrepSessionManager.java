package com.talrivik.onlineprep.utils;

import android.content.Context;

import pws.nactus.util.BaseSessionManager;

/** The login session of the online test module, kept in its own file (OnlinePrepPref). */
public class OnlinePrepSessionManager extends BaseSessionManager {

    // Shared preferences file name of the online test module
    private static final String PREF_NAME = "OnlinePrepPref";

    public OnlinePrepSessionManager(Context context) {
        super(context, PREF_NAME);
    }
}
