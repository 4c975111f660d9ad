/*
 * Applies a typeface loaded from the assets fonts folder to any TextView. The font name either
 * comes from code or is read from the first attribute of the CustomFont styleable in XML. A
 * missing or unreadable font is logged and reported as false, and the view keeps its current
 * typeface.
 */
package me.brivira.orientpressevents.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;

import me.brivira.orientpressevents.R;

/**
 * Set custom font for TextView child
 * Put file with font into fonts dir in assets folder
 */

public abstract class FontSetter {

    private static final String DEFAULT_FONT = "";
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static void setCustomFont(TextView textView, AttributeSet attrs) {
        TypedArray typedArray = textView.getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // Index 0 is the first attribute declared in CustomFont; getString returns null when that
        // attribute is absent.
        String fontName = typedArray.getString(0);
        setCustomFont(textView, fontName);
        // Recycled once the value has been read, as TypedArray requires.
        typedArray.recycle();
    }

    public static boolean setCustomFont(TextView textView, String fontName){
        Typeface customFont;
        try {
            if (fontName == null) {
                fontName = DEFAULT_FONT;
            }
            // The name is used as a file name inside assets/fonts, so "Roboto.ttf" resolves to
            // fonts/Roboto.ttf.
            customFont = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + fontName);
        } catch (Exception e) {
            Log.e("FontSetter", "TypeFace not found");
            // Returning before setTypeface leaves the existing typeface in place.
            return false;
        }
        textView.setTypeface(customFont);

        return true;
    }

    private static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }

}
