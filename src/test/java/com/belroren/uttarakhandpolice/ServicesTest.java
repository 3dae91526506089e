package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.belroren.uttarakhandpolice.location.LocationUpdate;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17, 18, 22, 23: wanted criminals + report, broadcast messages, fight corruption, tracking. */
public class ServicesTest extends AppTestBase {
    static final int[] FIELDS = {R.id.complainantName, R.id.complainantContact, R.id.officerName,
            R.id.department, R.id.place, R.id.description};
    static final String[] HINTS = {"Your name", "Contact number", "Officer name", "Department", "Place", "Description"};

    /** Opens a service from the home screen's button and returns the added fragment's view. */
    static View open(HomeActivity home, int button, String tag) {
        click(fragmentView(home, "launchHomeActivity"), button);
        return fragmentView(home, tag);
    }

    /** The fragment's list once it holds n items and shows rows. */
    static RecyclerView rows(View root, int n) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    /** Like waitFor, but lets the clock run (Picasso's batches, snackbar animations). */
    static void until(BooleanSupplier cond) {
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * The snackbar's text, then the clock runs until it has timed out, as a user reads it. (A snackbar
     * queued behind a showing one is held only weakly by SnackbarManager and may be collected.)
     */
    static String readSnackbar(View root) {
        String text = snackbar(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(snackbar(root));
        return text;
    }

    /** Message of the support AlertDialog shown last (a later ProgressDialog is skipped), or null. */
    static String alert() {
        String m = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog) m = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        return m;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void pick(View root, int spinnerId) {
        Spinner s = (Spinner) root.findViewById(spinnerId);
        waitFor(() -> s.getAdapter().getCount() > 1);
        s.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wantedListAndReport() throws Exception {
        HomeActivity home = registeredHome();
        View row = rows(open(home, R.id.btnWantedCriminal, "WantedCriminalsFragment"), 2).getChildAt(0);
        assertEquals("Name : Ramesh Kumar", text(row, R.id.tvCriminalName));
        assertEquals("Father's Name : Suresh Kumar", text(row, R.id.tvFatherName));
        assertEquals("Reward : 25000", text(row, R.id.tvReward));
        ImageView photo = (ImageView) row.findViewById(R.id.imageItem);
        until(() -> photo.getDrawable() != null);

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View dv = d.getWindow().getDecorView();
        int before = backend.stored("reportwanted").size();
        click(dv, R.id.take_picture);
        assertEquals("Please write description", text(dv, R.id.tvError));
        assertEquals(before, backend.stored("reportwanted").size());

        type(dv, R.id.descriptionCrime, "Seen near the clock tower");
        click(dv, R.id.take_picture);
        waitFor(() -> text(dv, R.id.tvError).equals("Report submitted"));
        List<JSONObject> reports = backend.stored("reportwanted");
        JSONObject r = reports.get(reports.size() - 1);
        assertEquals("1", r.getString("wanted_criminal"));
        assertEquals("Seen near the clock tower", r.getString("description"));
        assertEquals(LaunchFragmentMain.token, backend.userByImei(r.getString("owner")).getString("token"));
        assertEquals("OK", text(dv, R.id.take_picture));
        click(dv, R.id.take_picture);
        assertFalse(d.isShowing());
    }

    /** getbroadcast's two seed messages, newest first: id, date cut to 10 characters, message. */
    static void assertBroadcastRows(RecyclerView rv) {
        waitFor(() -> rv.getChildCount() == 2);
        View first = rv.getChildAt(0), second = rv.getChildAt(1);
        assertEquals("2", text(first, R.id.tvID));
        assertEquals("2026-12-01", text(first, R.id.tvDate));
        assertEquals("Beware of phone calls asking for bank OTPs.", text(first, R.id.broadcastMessage));
        assertEquals("1", text(second, R.id.tvID));
        assertEquals("2026-11-28", text(second, R.id.tvDate));
        assertEquals("Char Dham yatra: register your vehicle before travel.", text(second, R.id.broadcastMessage));
    }

    @Test
    public void broadcastFromHomeButtonAndMessagesTab() {
        HomeActivity home = registeredHome();
        RecyclerView fromButton = rows(open(home, R.id.btnBroadcast, "BroadcastFragment"), 2);
        assertBroadcastRows(fromButton);
        click(home.findViewById(R.id.footer), R.id.btnMessages);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("launchHomeActivity") == null);
        RecyclerView fromTab = rows(fragmentView(home, "BroadcastFragment"), 2);
        assertNotSame(fromButton, fromTab);
        assertBroadcastRows(fromTab);
    }

    @Test
    public void fightCorruptionComplaintIsFiled() throws Exception {
        HomeActivity home = registeredHome();
        View form = open(home, R.id.btnFightCorruption, "FightCorruptionFragment");
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], HINTS[i] + " text");
        pick(form, R.id.getRegion);
        pick(form, R.id.getCity);
        pick(form, R.id.getPoliceStation);
        click(form, R.id.btnSubmitCorruption);
        waitFor(() -> alert() != null);
        assertTrue(alert(), alert().startsWith("Submitted successfully with ID : VG"));
        String id = alert().substring("Submitted successfully with ID : ".length());
        JSONObject s = null;
        for (JSONObject o : backend.stored("vigilance")) if (o.getString("id").equals(id)) s = o;
        assertNotNull(id, s);
        assertEquals("Your name text", s.getString("name"));
        assertEquals("Officer name text", s.getString("officer_name"));
        assertEquals("Description text", s.getString("description"));
        assertEquals("1", s.getString("police_station"));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeLaunchFragment") != null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FightCorruptionFragment"));
    }

    @Test
    public void fightCorruptionChecksEveryField() throws Exception {
        HomeActivity home = registeredHome();
        View form = open(home, R.id.btnFightCorruption, "FightCorruptionFragment");
        int before = backend.stored("vigilance").size();
        for (int i = 0; i < FIELDS.length; i++) {
            click(form, R.id.btnSubmitCorruption);
            assertEquals("Please enter " + HINTS[i], readSnackbar(form));
            type(form, FIELDS[i], "x");
        }
        click(form, R.id.btnSubmitCorruption);
        assertEquals("Select City or Police Station", readSnackbar(form));
        assertEquals(before, backend.stored("vigilance").size());
    }

    @Test
    public void trackingSendsTheDeviceLocation() throws Exception {
        HomeActivity home = registeredHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(fragmentView(home, "launchHomeActivity"), R.id.btnTraking);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationUpdate screen = startNext(LocationUpdate.class);
        TextView tv = (TextView) screen.findViewById(R.id.tvLocation);
        assertEquals("Waiting for location...", tv.getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.3165);
        fix.setLongitude(78.0322);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> tv.getText().toString().contains("Reply: "));

        List<JSONObject> points = backend.stored("tracking");
        JSONObject p = points.get(points.size() - 1);
        assertEquals("30.3165", p.getString("latitude"));
        assertEquals("78.0322", p.getString("longitude"));
        assertEquals(LaunchFragmentMain.token, backend.userByImei(p.getString("owner")).getString("token"));
        assertEquals("Sent latitude: 30.3165, longitude: 78.0322\nReply: "
                + new JSONObject().put("status", "ok").put("id", p.getString("id")), tv.getText().toString());
    }
}
