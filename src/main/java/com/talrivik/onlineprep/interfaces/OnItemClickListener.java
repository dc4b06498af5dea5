/*
 * Generic click callback passing the clicked view, its model and position.
 */
package com.talrivik.onlineprep.interfaces;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T model, int pos);
}
