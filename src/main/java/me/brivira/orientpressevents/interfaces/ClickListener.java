/*
 * Callback for taps and long presses on the item at a position.
 */
package me.brivira.orientpressevents.interfaces;

import android.view.View;

public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
