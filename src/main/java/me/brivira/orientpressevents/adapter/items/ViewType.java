/*
 * Integer view types for list rows. Each item class returns a different value so the adapter can
 * tell row kinds apart.
 */
package me.brivira.orientpressevents.adapter.items;

public interface ViewType {

    int VIEW_TYPE_LOADING = 1;
    int VIEW_TYPE_NEWS = 2;
}
