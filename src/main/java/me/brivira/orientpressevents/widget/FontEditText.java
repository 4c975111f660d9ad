/*
 * An edit text that loads its font from the CustomFont attribute, adjusts the keyboard's action
 * key, and keeps its own list of the text watchers added to it. Mirroring every add and remove
 * call into that list is what lets removeAllTextChangedListener detach all watchers at once,
 * without callers holding references to them. It also offers a helper that hides the soft
 * keyboard.
 */
package me.brivira.orientpressevents.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Provide ability to set custom font after view is initialized
 */
public class FontEditText extends AppCompatEditText {

    /**
     * Holds every watcher passed to addTextChangedListener and not yet removed; each constructor
     * creates it before any other setup.
     */
    private ArrayList<TextWatcher> textWatchers;

    public FontEditText(Context context) {
        super(context);
        textWatchers = new ArrayList<>();
    }

    public FontEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textWatchers = new ArrayList<>();
        FontSetter.setCustomFont(this, attrs);
    }

    public FontEditText(Context context, @Nullable AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        textWatchers = new ArrayList<>();
        FontSetter.setCustomFont(this, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Isolates the action bits of imeOptions.
        int imeActions = outAttrs.imeOptions& EditorInfo.IME_MASK_ACTION;
        // Any action that shares a bit with DONE becomes DONE: for example NEXT (5 & 6 = 4). The
        // XOR clears the current action bits, and the OR then sets DONE.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions& EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // Clearing this flag lets the keyboard show the action key instead of a plain enter
            // key, even on multi-line fields.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        this.textWatchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        this.textWatchers.remove(watcher);
    }

    public void removeAllTextChangedListener() {
        // Detaches through super so the list isn't modified while it is being iterated; the list
        // is cleared only afterwards.
        for (TextWatcher watcher : textWatchers) {
            super.removeTextChangedListener(watcher);
        }
        this.textWatchers.clear();
    }

    public void setCustomFont(String fontName){
        FontSetter.setCustomFont(this, fontName);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

}
