package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import backendstub.Backend;

/**
 * Shared set-up for the job tests: one backend stand-in per JVM on a free port, the app's
 * BaseUrl setting pointed at it, and helpers that start the app the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static Backend backend;
    private static int imeiCounter = 100;

    static {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("uttarakhandpolice.baseUrl", backend.baseUrl());
        }
    }

    /** A fresh 15-digit IMEI for a device the backend has never seen. */
    protected static String newImei() {
        return "35" + System.nanoTime() % 1000000000L + String.format("%04d", imeiCounter++);
    }

    /** Lets loopj's replies and the main looper run until cond holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Starts the launcher on a device with this IMEI and READ_PHONE_STATE granted. */
    protected static LaunchFragmentMain launch(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        LaunchFragmentMain.token = null;
        return Robolectric.buildActivity(LaunchFragmentMain.class).setup().get();
    }

    /** Starts the next activity that was asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A new device registered through the app's own form, landing on HomeActivity. */
    protected static HomeActivity registeredHome() {
        LaunchFragmentMain launcher = launch(newImei());
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("UserRegistration") != null);
        View form = launcher.getSupportFragmentManager().findFragmentByTag("UserRegistration").getView();
        type(form, R.id.user_name, "Asha Rawat");
        type(form, R.id.contact_number, "9876543210");
        type(form, R.id.emailId, "asha@example.org");
        type(form, R.id.number, "9876500000");
        type(form, R.id.name, "Mohan Rawat");
        form.findViewById(R.id.bntRegister).performClick();
        HomeActivity home = startNext(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    protected static void type(View root, int id, String text) {
        EditText e = (EditText) root.findViewById(id);
        assertNotNull("no field " + id, e);
        e.setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible fragment's view for a tag, once it has been added. */
    protected static View fragmentView(AppCompatActivity a, String tag) {
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Text of the snackbar shown last inside root, or null. */
    protected static String snackbar(View root) {
        View v = root.getRootView().findViewById(android.support.design.R.id.snackbar_text);
        if (v == null && root instanceof ViewGroup) v = root.findViewById(android.support.design.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Message of the dialog shown last (support AlertDialog). */
    protected static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return null;
        TextView t = (TextView) d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }
}
