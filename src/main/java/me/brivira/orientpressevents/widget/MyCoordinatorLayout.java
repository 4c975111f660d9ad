/*
 * A CoordinatorLayout whose nested scrolling can be switched off. Unless allowForScroll is set,
 * every nested scroll request is refused, so none of its children's behaviors take part in the
 * scroll. It starts disabled.
 */
package me.brivira.orientpressevents.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class MyCoordinatorLayout extends CoordinatorLayout {

    private boolean allowForScroll = false;

    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Short-circuits, so super isn't consulted at all while scrolling is disabled.
        return allowForScroll && super.onStartNestedScroll(child, target, axes);
    }

    public boolean isAllowForScroll() {
        return allowForScroll;
    }

    public void setAllowForScroll(boolean allowForScroll) {
        this.allowForScroll = allowForScroll;
    }
}
