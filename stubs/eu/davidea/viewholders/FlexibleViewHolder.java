// Stand-in for FlexibleAdapter's eu.davidea.viewholders.FlexibleViewHolder: only an AndroidX build
// is served; a support-library holder that keeps the adapter it belongs to.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
    }
}
