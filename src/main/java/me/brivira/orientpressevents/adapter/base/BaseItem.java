/*
 * Wraps one model object as a FlexibleAdapter list item and keeps the per-item flags the adapter
 * queries: enabled, hidden, selectable, draggable and swipeable. Binding hands the wrapped object
 * to the holder when the holder is one of the two bindable holder types, so subclasses only supply
 * the layout, the view type and holder creation. Span size is fixed at one column, and every
 * compared item reports a change.
 */
package me.brivira.orientpressevents.adapter.base;

import android.util.Log;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

import me.brivira.orientpressevents.App;

public abstract class BaseItem<O, VH extends FlexibleViewHolder> implements IFlexible<VH>, Serializable {
    /**
     * Items start enabled and visible but not selectable, draggable or swipeable until a setter
     * turns those on.
     */
    private boolean mEnabled = true;
    private boolean mHidden = false;
    private boolean mSelectable = false;
    private boolean mDraggable = false;
    private boolean mSwipeable = false;

    public O itemObject;

    public BaseItem(O itemObject) {
        this.itemObject = itemObject;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean isHidden() {
        return mHidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    @Override
    public boolean isSelectable() {
        return mSelectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    @Override
    public boolean isDraggable() {
        return mDraggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    @Override
    public boolean isSwipeable() {
        return mSwipeable;
    }

    @Override
    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads) {
        // Any exception from a holder's bind is caught and logged, so a bad object leaves that row
        // partly filled instead of crashing the list.
        try {
            // Holders of neither bindable type are left untouched. The raw casts pass itemObject
            // unchecked, so a model of the wrong type fails inside bind with a ClassCastException,
            // which the catch below logs.
            if (holder instanceof BindableViewHolder) {
                ((BindableViewHolder) holder).bind(itemObject);
            } else if (holder instanceof BindableExpandableViewHolder) {
                ((BindableExpandableViewHolder) holder).bind(itemObject);
            }
        } catch (Exception e) {
            Log.e(App.LOG_TAG, "Error binding viewholder", e);
        }
    }

    public final O getItemObject() {
        return itemObject;
    }

    public void setItemObject(O itemObject) {
        this.itemObject = itemObject;
    }

    @Override
    public String getBubbleText(int position) {
        // Null means this item supplies no bubble text for any position.
        return null;
    }

    /**
     * This overload is not an override; like the adapter's two-argument version it returns 1, so
     * every item fills a single column.
     */
    @SuppressWarnings("SameReturnValue")
    public int getSpanSize() {
        return 1;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    @Override
    public void onViewAttached(FlexibleAdapter adapter, VH holder, int position) {

    }

    @Override
    public void onViewDetached(FlexibleAdapter adapter, VH holder, int position) {

    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // Returning true for any newItem makes the adapter treat each compared item as changed,
        // without comparing content.
        return true;
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter adapter, VH holder, int position) {

    }
}
