package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import backendstub.Backend;

/**
 * Shared set-up for the tests: one backend stand-in per JVM on a free port, the app's
 * BaseUrl setting pointed at it, and helpers that start the app and use it the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static Backend backend;
    /**
     * Supplies the last four digits, keeping IMEIs apart when nanoTime repeats.
     */
    private static int imeiCounter = 100;

    static {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("uttarakhandpolice.baseUrl", backend.baseUrl());
        }
    }

    /** An endpoint the backend stand-in answers with HTTP 404: a request to it fails. */
    protected static String failing() {
        // baseUrl() must end in "/", as paths are appended to it directly.
        return backend.baseUrl() + "api/1.0/nosuch";
    }

    /**
     * Runs action with ApiUrl's endpoint field (by name) pointed at failing(), waits until no progress
     * dialog is up, then points the field back.
     */
    protected static void whileFailing(String field, Runnable action) {
        try {
            // getField finds only public fields. The field must also be static and non-final, or
            // set throws.
            java.lang.reflect.Field f = ApiUrl.class.getField(field);
            Object url = f.get(null);
            f.set(null, failing());
            try {
                action.run();
                // Wait until the failed request has been handled before the real URL comes back.
                waitFor(() -> !progressShowing());
            } finally {
                // Restored in finally, so a failing action does not leave later tests on the 404
                // endpoint.
                f.set(null, url);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    /** Whether a ProgressDialog the app showed is still up. */
    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** A fresh 15-digit IMEI for a device the backend has never seen. */
    protected static String newImei() {
        // For example, nanoTime % 10^9 = 123456789 and counter 100 give "35" + "123456789" +
        // "0100", 15 digits.
        return "35" + System.nanoTime() % 1000000000L + String.format("%04d", imeiCounter++);
    }

    /** Lets loopj's replies and the main looper run until cond holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // In paused looper mode nothing posted runs until idled. loopj's replies arrive as
            // main-looper messages.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // Checked after cond, so a condition met right at the deadline still passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Real time passes so loopj's worker threads can finish the request.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Like waitFor, but lets the clock run too (Picasso's batched replies, animations). */
    protected static void until(BooleanSupplier cond) {
        // At most 300 rounds of 50 ms virtual clock plus 20 ms real sleep: 15 s of clock, about 6
        // s real.
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Starts the launcher on a device with this IMEI and READ_PHONE_STATE granted. */
    protected static LaunchFragmentMain launch(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        // token is static: clear it so a test cannot pass on one left by an earlier test.
        LaunchFragmentMain.token = null;
        // setup runs onCreate, where the granted permission starts the startup lookup at once.
        return Robolectric.buildActivity(LaunchFragmentMain.class).setup().get();
    }

    /** Starts the next activity that was asked for, as the system would. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is captured once through the array.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
        // Built from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A new device registered through the app's own form, landing on HomeActivity. */
    protected static HomeActivity registeredHome() {
        LaunchFragmentMain launcher = launch(newImei());
        // A fresh IMEI is unknown to the backend, so the launcher adds the registration form.
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("UserRegistration") != null);
        View form = launcher.getSupportFragmentManager().findFragmentByTag("UserRegistration").getView();
        typeRegistrationButName(form);
        type(form, R.id.name, "Mohan Rawat");
        form.findViewById(R.id.bntRegister).performClick();
        HomeActivity home = startNext(HomeActivity.class);
        // Runs work the new HomeActivity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Every field of the registration form but the emergency contact's name; the terms ticked. */
    protected static void typeRegistrationButName(View form) {
        ((CheckBox) form.findViewById(R.id.isVerified)).setChecked(true);
        type(form, R.id.user_name, "Asha Rawat");
        type(form, R.id.contact_number, "9876543210");
        type(form, R.id.emailId, "asha@example.org");
        type(form, R.id.number, "9876500000");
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

    /** Opens a service from the home screen's button and returns the added fragment's view. */
    protected static View open(HomeActivity home, int button, String tag) {
        click(fragmentView(home, "launchHomeActivity"), button);
        return fragmentView(home, tag);
    }

    /** Texts of the TextViews with these ids inside root, joined with "|". */
    protected static String text(View root, int... ids) {
        return String.join("|", Arrays.stream(ids).mapToObj(id -> ((TextView) root.findViewById(id)).getText()).toList());
    }

    /** Values of these keys of a stored record ("" where missing), joined with "|". */
    protected static String fields(JSONObject record, String... keys) {
        // optString yields "" for a missing key.
        return String.join("|", Arrays.stream(keys).map(record::optString).toList());
    }

    /** Waits for a row the backend sent with this label, then selects it as a user would. */
    protected static void choose(View root, int spinnerId, String label) {
        Spinner spinner = (Spinner) root.findViewById(spinnerId);
        int[] row = new int[1];
        waitFor(() -> {
            // The rows come from an asynchronous reply. The loop stops with row[0] on the match.
            for (row[0] = 0; row[0] < spinner.getCount(); row[0]++)
                if (((SpinnerResource) spinner.getItemAtPosition(row[0])).getRelationName().equals(label)) return true;
            return false;
        });
        spinner.setSelection(row[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the date (year, month, day) or time (hour, minute) picker a button opens. */
    protected static void setDateOrTime(View root, int button, int... values) {
        click(root, button);
        Dialog picker = ShadowDialog.getLatestDialog();
        // month is 0-based, as DatePickerDialog takes it.
        if (picker instanceof DatePickerDialog) ((DatePickerDialog) picker).updateDate(values[0], values[1], values[2]);
        else ((TimePickerDialog) picker).updateTime(values[0], values[1]);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button that opens the document picker (ACTION_OPEN_DOCUMENT of this type) and answers it with uri. */
    protected static void pickDocument(Activity activity, View form, int button, String type, Uri uri) {
        click(form, button);
        // This consumes the started intent. receiveResult matches the result to it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT + " " + type, picker.getAction() + " " + picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a width x height JPEG (quality 90) to out and closes out. */
    protected static void writeJpeg(OutputStream out, int width, int height) throws IOException {
        try (OutputStream o = out) {
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF3366AA);
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /**
     * Text of the snackbar shown inside root's window, or null; then lets the clock run until it has
     * timed out, so that the next snackbar is shown afresh. (A snackbar queued behind a showing one is
     * held only weakly by SnackbarManager and may be collected.)
     */
    protected static String snackbar(View root) {
        TextView shown = (TextView) root.getRootView().findViewById(android.support.design.R.id.snackbar_text);
        if (shown == null) return null;
        // 4 s outlasts both the short and long snackbar durations, so the check below finds it
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(root.getRootView().findViewById(android.support.design.R.id.snackbar_text));
        return shown.getText().toString();
    }

    /** Clicks the view with this id inside root; the snackbar it shows (see snackbar). */
    protected static String snackbarAfterClick(View root, int id) {
        click(root, id);
        return snackbar(root);
    }

    /** Message of the support AlertDialog shown last (a ProgressDialog shown after it is skipped), or null. */
    protected static String alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so the last AlertDialog shown wins.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog) return text(shown.get(i).getWindow().getDecorView(), android.R.id.message);
        return null;
    }

    /** Waits for an alert "prefix + id"; the record of kind the backend stored under that id. */
    protected static JSONObject storedFromAlert(String kind, String prefix) {
        waitFor(() -> alert() != null && alert().startsWith(prefix));
        // The id is whatever follows the prefix in the message.
        String id = alert().substring(prefix.length());
        for (JSONObject s : backend.stored(kind)) if (id.equals(s.optString("id"))) return s;
        throw new AssertionError("not stored: " + id);
    }

    /** The record of kind the backend stored last. */
    protected static JSONObject lastStored(String kind) {
        List<JSONObject> stored = backend.stored(kind);
        // Throws if nothing of that kind has been stored.
        return stored.get(stored.size() - 1);
    }

    /** Types the password on the Check Status screen and logs in; the screen's list of submissions. */
    protected static RecyclerView logIntoStatus(View status, String password) {
        type(status, R.id.password, password);
        click(status, R.id.btnLogin);
        return (RecyclerView) status.findViewById(R.id.recyclerView);
    }

    /** Posts a form to the backend's api/1.0/endpoint with this device's token; the reply, whose status must be ok. */
    protected static JSONObject post(String endpoint, String form) throws Exception {
        // baseUrl() ends in "/", so the path is appended directly.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/1.0/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "token " + LaunchFragmentMain.token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // form must already be URL-encoded; it is sent as UTF-8 bytes unchanged.
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // A non-2xx status makes getInputStream throw, failing the test here.
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        assertEquals(reply.toString(), "ok", reply.getString("status"));
        return reply;
    }
}
