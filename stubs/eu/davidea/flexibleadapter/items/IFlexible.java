// Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.items.IFlexible: only an AndroidX build
// is served; the item contract the stand-in FlexibleAdapter calls to lay out and bind each row.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isSwipeable();

    void setSwipeable(boolean swipeable);

    String getBubbleText(int position);

    int getSpanSize(int spanCount, int position);

    boolean shouldNotifyChange(IFlexible newItem);

    /** Distinct per kind of row; items with the same type share holders. */
    int getItemViewType();

    /** Layout inflated for this item's rows. */
    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads);

    void unbindViewHolder(FlexibleAdapter adapter, VH holder, int position);

    void onViewAttached(FlexibleAdapter adapter, VH holder, int position);

    void onViewDetached(FlexibleAdapter adapter, VH holder, int position);
}
