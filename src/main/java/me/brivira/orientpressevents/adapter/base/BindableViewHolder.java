/*
 * Base for plain (non-expandable) view holders: a subclass fills its views in bind from the item's
 * object and can reach the hosting Activity.
 */
package me.brivira.orientpressevents.adapter.base;

import android.app.Activity;
import android.support.v7.widget.TintContextWrapper;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import me.brivira.orientpressevents.activity.BaseActivity;

public abstract class BindableViewHolder<T> extends FlexibleViewHolder {

    public BindableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    protected final Activity getActivity() {
        // Tinted views can wrap the Activity in a TintContextWrapper; its base context must be a
        // BaseActivity, and an unwrapped context must be an Activity, or the cast throws.
        if (itemView.getContext() instanceof TintContextWrapper) {
            return (BaseActivity) ((TintContextWrapper) itemView.getContext()).getBaseContext();
        } else {
            return (Activity) itemView.getContext();
        }
    }

    public abstract void bind(T itemObject);
}
