/*
 * A button that applies the font named by the CustomFont XML attribute when it is inflated, and
 * lets code switch fonts later through FontSetter. The single-argument constructor, used when the
 * view is created in code, applies no font.
 */
package me.brivira.orientpressevents.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Provide ability to set custom font after view is initialized
 */
public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FontSetter.setCustomFont(this, attrs);
    }

    public FontButton(Context context, @Nullable AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        FontSetter.setCustomFont(this, attrs);
    }

    public void setCustomFont(String fontName){
        FontSetter.setCustomFont(this, fontName);
    }
}
