/*
 * A text view that loads its font from the CustomFont attribute and can optionally shrink its text
 * until it takes no more height than one line at the view's width. originalTextSize, in pixels, is
 * the baseline: each constructor records it after the font and size are set, and
 * setOriginalTextSize refreshes it. When fit is on, every draw measures the text with throwaway
 * TextViews, lowers the size in 2px steps down to about half the baseline, and applies the result
 * before drawing. From API 23, the XML constructors also turn off hyphenation and use simple line
 * breaking.
 */
package me.brivira.orientpressevents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Provide ability to set custom font after view is initialized
 */
public class FontTextView extends android.support.v7.widget.AppCompatTextView {

    /**
     * Off by default; while it is off, onDraw never changes the text size.
     */
    private boolean fit = false;
    /**
     * The pixel size the fit search starts from, truncated to an int.
     */
    private int originalTextSize;

    public FontTextView(Context context) {
        super(context);
        // This constructor applies no custom font and leaves hyphenation and line breaking at
        // their defaults.
        originalTextSize = (int) getTextSize();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both settings need API 23, so older versions keep the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        FontSetter.setCustomFont(this, attrs);
        originalTextSize = (int) getTextSize();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        FontSetter.setCustomFont(this, attrs);
        originalTextSize = (int) getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fit) {
            // The canvas width serves as the wrap width for the measurements.
            int textSize = getSuitableTextSize(canvas.getWidth());
            Log.i("IZEEE", "TV text size: " + textSize + ", width: " + canvas.getWidth());
            // getSuitableTextSize returns pixels, but setTextSize(float) takes sp, so the value is
            // converted; for example, 30px at a scaledDensity of 3 becomes 10sp.
            setTextSize(convertPixelsToSp(textSize, getContext()));
        }
        super.onDraw(canvas);
    }

    /**
     * Sets the text size and saves it as the original font size
     *
     * @param size desired text size to set
     */
    public void setOriginalTextSize(float size) {
        setTextSize(size);
        // The baseline is in px, as getSuitableTextSize measures with it; size is in sp.
        originalTextSize = (int) getTextSize();
    }

    /**
     * Searches downward from the baseline for a pixel size at which the text, wrapped to width, is
     * no taller than a single "0" measured at the baseline size. With a baseline of 40 it tries
     * 38, 36, and so on, stopping once the text fits or the size reaches 20. With an odd baseline
     * such as 41, the minimum is 20 and the search can stop at 19.
     */
    public int getSuitableTextSize(int width) {
        // height of a single line of text at the given width
        int fitTextHeight = getHeight(getContext(), "0", originalTextSize, width, getTypeface(), 0);
        // The full text is first measured at the baseline size; if it already fits, the baseline
        // is returned unchanged.
        int fittableTextHeight = getHeight(getContext(), getText(), originalTextSize, width, getTypeface(), 0);
        Log.i("IZEEE", "Original text size: " + originalTextSize);
        int textSize = originalTextSize;
        int minTextSize = (int) (originalTextSize * 0.5);
        while (fittableTextHeight > fitTextHeight && textSize > minTextSize) {
            textSize -= 2;
            fittableTextHeight = getHeight(getContext(), getText(), textSize, width, getTypeface(), 0);
        }

        return textSize;
    }

    /**
     * Builds a detached TextView with the given typeface and pixel size, then measures it with at
     * most deviceWidth and unbounded height, so the result is the height the wrapped text needs. A
     * new view is created on each call, so every step of the search allocates one.
     */
    private int getHeight(Context context, CharSequence text, int textSize, int deviceWidth, Typeface typeface, int padding) {
        TextView tv = new TextView(context);
        tv.setPadding(padding, 0, padding, 0);
        tv.setTypeface(typeface);
        tv.setText(text, TextView.BufferType.SPANNABLE);
        // COMPLEX_UNIT_PX keeps the sizes in pixels, matching originalTextSize.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        tv.measure(widthMeasureSpec, heightMeasureSpec);

        return tv.getMeasuredHeight();
    }

    public void setCustomFont(String fontName){
        FontSetter.setCustomFont(this, fontName);
    }

    /**
     * Takes effect on the next draw; turning it off keeps the last fitted size rather than
     * restoring the baseline.
     */
    public void setFit(Boolean fit) {
        this.fit = fit;
    }

    private void shrinkToFit() {
        int availableHeight = getHeight();
        int lines = getLineCount();
        Rect bounds = new Rect();
        getLineBounds(0, bounds);
        int neededHeight = getLineBounds(lines - 1, bounds);

        float textSize = getTextSize();
        if (neededHeight > availableHeight && textSize >= 8) {
            // decrease the font size
            setTextSize(textSize - 2);
            shrinkToFit(); // repeat
        }
    }

    /**
     * Divides by scaledDensity, which includes the user's font-scale setting; returns -1 when
     * there is no context.
     */
    private float convertPixelsToSp(float px, Context context) {
        if (context == null) {
            return -1;
        }
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        return px / scaledDensity;
    }


}
