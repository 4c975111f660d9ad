// Stand-in for FlexibleAdapter's eu.davidea.viewholders.ExpandableViewHolder: only an AndroidX build
// is served; the app only needs it as a FlexibleViewHolder subtype.
package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
