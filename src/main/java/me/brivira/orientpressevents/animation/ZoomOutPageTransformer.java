package me.brivira.orientpressevents.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        float verticalMargin = page.getHeight() * (1 - scale) / 2;
        // Pulls the shrunk page back towards the centre, so the gap between pages stays small.
        page.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2 : -horizontalMargin + verticalMargin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
