/*
 * Placeholder row, shown while more content loads, that carries no data: it inflates item_loading
 * under its own view type, and its holder binds nothing.
 */
package me.brivira.orientpressevents.adapter.items;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.adapter.base.BaseItem;
import me.brivira.orientpressevents.adapter.base.BindableViewHolder;

public class LoadingItem extends BaseItem<Object, LoadingItem.LoadingViewHolder> {

    public LoadingItem() {
        // The empty string only fills the required model slot; the holder's bind ignores it.
        super("");
    }

    @Override
    public void onViewAttached(FlexibleAdapter adapter, LoadingViewHolder holder, int position) {}

    @Override
    public void onViewDetached(FlexibleAdapter adapter, LoadingViewHolder holder, int position) {}

    @Override
    public LoadingViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LoadingViewHolder(view, adapter);
    }

    @Override
    public int getItemViewType() {
        // This value differs from the news row's type, so the adapter keeps loading rows and news
        // rows in separate holder pools.
        return ViewType.VIEW_TYPE_LOADING;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_loading;
    }

    /**
     * Exists only so createViewHolder has a concrete type; bind does nothing because the layout
     * shows no data.
     */
    protected static class LoadingViewHolder extends BindableViewHolder<Object> {

        public LoadingViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

        @Override
        public void bind(Object itemObject) {}
    }
}
