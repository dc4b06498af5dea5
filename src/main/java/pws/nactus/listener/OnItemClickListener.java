package pws.nactus.listener;

import android.view.View;

/**
 * Told when a row of a list is tapped, with the row's position and data.
 */
public interface OnItemClickListener<T> {

    void onItemClick(View v, int position, T data);
}
