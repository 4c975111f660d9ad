/*
 * Callback that receives the URL of a tapped news link.
 */
package me.brivira.orientpressevents.interfaces;

public interface NewsLinkClickedListener {

    void onLinkClicked(String url);
}
