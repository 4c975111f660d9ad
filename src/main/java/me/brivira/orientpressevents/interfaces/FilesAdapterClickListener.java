/*
 * Callback that reports which file position was clicked.
 */
package me.brivira.orientpressevents.interfaces;

public interface FilesAdapterClickListener {

    void onFileClicked(int position);
}
