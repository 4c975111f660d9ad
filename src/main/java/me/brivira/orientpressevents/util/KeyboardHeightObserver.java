/*
 * Callback that receives a new keyboard height together with the current orientation.
 */
package me.brivira.orientpressevents.util;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
