/*
 * Runs the app once for viewing rather than as a check: it launches on a new or given IMEI and
 * waits until start-up settles on either the registration form or a started activity, then starts
 * HomeActivity in the second case. It prints every visible text in the view tree and renders the
 * decor view into target/screen.png using native graphics.
 */
package com.belroren.uttarakhandpolice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of `mvn test`): starts the launcher on a device (a new one,
 * or -Dimei=... for a registered one), lets start-up finish, prints the screen's texts and writes
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        String imei = System.getProperty("imei", newImei());
        LaunchFragmentMain launcher = launch(imei);
        // Start-up ends one of two ways: the launcher adds the UserRegistration fragment, or it
        // starts another activity.
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("UserRegistration") != null
                || shadowOf(launcher).peekNextStartedActivity() != null);
        // The launcher is shown when registration appears; otherwise the started activity is
        // expected to be HomeActivity.
        Activity shown = launcher.getSupportFragmentManager().findFragmentByTag("UserRegistration") != null
                ? launcher : startNext(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = shown.getWindow().getDecorView();
        if (shown instanceof HomeActivity) {    // the first banner image, loaded by Picasso
            // The screenshot waits for the banner bitmap so that it is not taken with an empty
            // image.
            until(() -> decor.findViewById(R.id.pagerImage) != null
                    && ((ImageView) decor.findViewById(R.id.pagerImage)).getDrawable() instanceof BitmapDrawable);
        }
        System.out.println("Screen of " + shown.getClass().getSimpleName() + " (IMEI " + imei + "):");
        print(decor);
        // The bitmap takes the decor view's laid-out size; the native graphics mode on the class
        // gives real pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth-first and skips a hidden view together with its children. An EditText
     * prints in brackets, showing its hint when empty; other TextViews print only when they hold
     * text.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            System.out.println("  [" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
