// Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.FlexibleAdapter: only an AndroidX build
// is served; a plain support-library adapter over IFlexible items that lets each item build its row.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@SuppressWarnings("unchecked")
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FlexibleAdapter";

    private final List<T> mItems;
    /** Listener object handed to the constructor; this stand-in has no listener types to call. */
    protected final Object mListeners;
    /** Last item seen for each view type, used to build holders of that type. */
    private final Map<Integer, T> mTypeItems = new HashMap<>();
    /** Item each holder was last bound to, so it can be unbound when the holder is recycled. */
    private final Map<RecyclerView.ViewHolder, T> mBoundItems = new WeakHashMap<>();

    public FlexibleAdapter(List<T> items) {
        this(items, null, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        this(items, listeners, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        mListeners = listeners;
        setHasStableIds(stableIds);
    }

    public void addItem(T item) {
        if (item == null) return;
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Inserts the items at the position; a position outside 0..getItemCount() appends them.
     */
    public void addItems(int position, List<T> items) {
        if (items == null || items.isEmpty()) return;
        if (position < 0 || position > mItems.size()) position = mItems.size();
        mItems.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the position, or null when there is none.
     */
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * Removes the item at the position; an invalid position is logged and ignored.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            Log.w(TAG, "removeItem: no item at position " + position);
            return;
        }
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        int viewType = item.getItemViewType();
        mTypeItems.put(viewType, item);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = mTypeItems.get(viewType);
        if (item == null) {
            throw new IllegalStateException("No item with view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutRes(), parent, false);
        return item.createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = mItems.get(position);
        mBoundItems.put(holder, item);
        item.bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        T item = mBoundItems.remove(holder);
        if (item != null) {
            item.unbindViewHolder(this, holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        if (item != null) {
            item.onViewAttached(this, holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        if (item != null) {
            item.onViewDetached(this, holder, position);
        }
    }
}
