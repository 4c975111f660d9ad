/*
 * Runs as a JUnit test only to draw the screen that follows the splash screen and list its texts.
 * It has no assertions, so it passes whenever drawing and writing the file succeed.
 */
package me.brivira.orientpressevents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import me.brivira.orientpressevents.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the launcher activity created under Robolectric, with the
 * backend stand-in running. Follows the screen that the launcher opens, writes it to
 * target/screen.png and prints its visible texts. Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = start(SplashActivity.class);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // With no started intent the splash screen itself is drawn. Otherwise the intent's class
        // is loaded by name, and asSubclass throws ClassCastException if that class is not an
        // Activity.
        if (next != null) {
            screen = start(next, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        }
        waitFor(() -> true);

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so a width or height of zero makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/screen.png)");
        printTexts(root);
    }

    /**
     * Walks the view tree depth-first and prints each non-empty text indented by two spaces. A
     * view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText prints its hint instead, so input fields show what they ask for;
            // other TextViews print only their own text.
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
