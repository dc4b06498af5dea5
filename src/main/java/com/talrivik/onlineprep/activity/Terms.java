package com.talrivik.onlineprep.activity;

/**
 * The online-prep module's terms page: the app's page ({@link pws.nactus.Terms}) that shows the
 * local HTML file given in the extra "path".
 */
public class Terms extends pws.nactus.Terms {
}
