package com.talrivik.onlineprep.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The online-prep module's name for the app's round avatar view
 * ({@link pws.nactus.util.CircularImageView}).
 */
public class CircularImageView extends pws.nactus.util.CircularImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
