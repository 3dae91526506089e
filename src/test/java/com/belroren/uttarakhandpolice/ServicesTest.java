/*
 * Drives four home-screen services end to end: the wanted-criminals list and its report dialog,
 * the broadcast list reached two ways, the fight-corruption complaint form with its field checks,
 * and location tracking. Every test starts from registeredHome and opens a screen through a
 * button. It then checks what the screen shows and what the backend kept, reading submissions back
 * through backend.stored, lastStored and userByImei. The shared helpers rows, reportDialogBack and
 * assertBroadcastRows wait until rows or messages appear before asserting. Failure paths run
 * inside whileFailing, which takes the endpoint name first.
 */
package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.WantedCriminals.WantedAdapter;
import com.belroren.uttarakhandpolice.WantedCriminals.WantedResource;
import com.belroren.uttarakhandpolice.WantedCriminals.WantedViewHolder;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.belroren.uttarakhandpolice.location.LocationUpdate;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Wanted criminals + report, broadcast messages, fight corruption, tracking. */
public class ServicesTest extends AppTestBase {
    /**
     * FIELDS and HINTS are parallel: HINTS[i] names the field at FIELDS[i], so the filing test
     * types "Officer name text" into R.id.officerName, and the check test expects HINTS[0] in the
     * empty-form snackbar.
     */
    static final int[] FIELDS = {R.id.complainantName, R.id.complainantContact, R.id.officerName,
            R.id.department, R.id.place, R.id.description};
    /**
     * Keep the same order and at least the same length as FIELDS, since loops index HINTS by
     * positions of FIELDS.
     */
    static final String[] HINTS = {"Your name", "Contact number", "Officer name", "Department", "Place", "Description"};

    /** The fragment's list once it holds n items and shows rows. */
    static RecyclerView rows(View root, int n) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Both conditions are needed: the item count alone does not mean a row view is laid out,
        // and callers read getChildAt(0) right away.
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void wantedListAndReport() throws Exception {
        HomeActivity home = registeredHome();
        // The wanted list should hold two criminals; only the first row is checked.
        View row = rows(open(home, R.id.btnWantedCriminal, "WantedCriminalsFragment"), 2).getChildAt(0);
        assertEquals("Name : Ramesh Kumar", text(row, R.id.tvCriminalName));
        assertEquals("Father's Name : Suresh Kumar", text(row, R.id.tvFatherName));
        assertEquals("Reward : 25000", text(row, R.id.tvReward));
        ImageView photo = (ImageView) row.findViewById(R.id.imageItem);
        // The photo arrives asynchronously, so the test waits for a drawable; the rebind further
        // down checks that this same drawable is cleared.
        until(() -> photo.getDrawable() != null);

        row.performClick();
        // Idling the main looper lets the row click's dialog show before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View dv = d.getWindow().getDecorView();
        // Counted before any submit, so the empty-description click can be shown to store nothing.
        int before = backend.stored("reportwanted").size();
        // The take_picture button is the dialog's submit; with no description it only sets the
        // error text.
        click(dv, R.id.take_picture);
        assertEquals("Please write description", text(dv, R.id.tvError));
        assertEquals(before, backend.stored("reportwanted").size());

        type(dv, R.id.descriptionCrime, "Seen near the clock tower");
        click(dv, R.id.take_picture);
        // The success text appears only after the request returns, so the test waits instead of
        // asserting at once.
        waitFor(() -> text(dv, R.id.tvError).equals("Report submitted"));
        JSONObject r = lastStored("reportwanted");
        // The report names criminal "1", the first row, and its owner IMEI belongs to the user
        // whose token the launcher holds.
        assertEquals("1", r.getString("wanted_criminal"));
        assertEquals("Seen near the clock tower", r.getString("description"));
        assertEquals(LaunchFragmentMain.token, backend.userByImei(r.getString("owner")).getString("token"));
        // After success the button turns into OK, and one more click dismisses the dialog.
        assertEquals("OK", text(dv, R.id.take_picture));
        click(dv, R.id.take_picture);
        assertFalse(d.isShowing());

        // The row rebound to a criminal with no photo and unknown to the server: the old photo goes,
        // and a refused or failed report gives the dialog back with the server's message.
        new WantedAdapter(home, Arrays.asList(new WantedResource("999", "X", "Y", "40", "Z", "", "0", "-")))
                .onBindViewHolder((WantedViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row), 0);
        assertNull(photo.getDrawable());
        // The reused row, now bound to id 999, opens a fresh dialog whose submit the server
        // refuses.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d2 = ShadowDialog.getLatestDialog();
        View dv2 = d2.getWindow().getDecorView();
        type(dv2, R.id.descriptionCrime, "Seen again");
        click(dv2, R.id.take_picture);
        reportDialogBack(d2, "Unknown wanted criminal");
        whileFailing("reportwanted", () -> {
            click(dv2, R.id.take_picture);
            // While reportwanted requests fail, the message is "Not found", and the dialog must be
            // restored the same way.
            reportDialogBack(d2, "Not found");
        });
    }

    /** Waits for msg in the report dialog, which must be cancelable again with its button back. */
    static void reportDialogBack(Dialog d, String msg) {
        View dv = d.getWindow().getDecorView();
        waitFor(() -> text(dv, R.id.tvError).equals(msg));
        // After a refused or failed submit, the dialog must be back in its editable state:
        // cancelable, progress bar gone, button shown with Submit rather than OK.
        assertTrue(shadowOf(d).isCancelable());
        assertEquals(View.GONE, dv.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, dv.findViewById(R.id.take_picture).getVisibility());
        assertEquals("Submit", text(dv, R.id.take_picture));
    }

    /** A failed wanted or broadcast list request takes its progress dialog down. */
    @Test
    public void failedListsLeaveNoDialogUp() {
        HomeActivity home = registeredHome();
        // The test asserts nothing itself; any check on the progress dialog rests in the helpers
        // it calls.
        whileFailing("wanted", () -> open(home, R.id.btnWantedCriminal, "WantedCriminalsFragment"));
        whileFailing("getbroadcast", () -> {
            click(home.findViewById(R.id.footer), R.id.btnMessages);
            fragmentView(home, "BroadcastFragment");
        });
    }

    /** getbroadcast's two seed messages, newest first: id, date cut to 10 characters, message. */
    static void assertBroadcastRows(RecyclerView rv) {
        // Rows are read by position, so this relies on the list showing id 2 before id 1.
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
        // The messages tab replaces the home fragment tagged launchHomeActivity; only then is the
        // new BroadcastFragment looked up.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("launchHomeActivity") == null);
        RecyclerView fromTab = rows(fragmentView(home, "BroadcastFragment"), 2);
        // The tab builds a new list view, not the button's one, yet it must show the same two
        // rows.
        assertNotSame(fromButton, fromTab);
        assertBroadcastRows(fromTab);
    }

    @Test
    public void fightCorruptionComplaintIsFiled() throws Exception {
        HomeActivity home = registeredHome();
        View form = open(home, R.id.btnFightCorruption, "FightCorruptionFragment");
        // Each field gets its hint plus " text", such as "Your name text"; the asserts below read
        // these back from the stored complaint.
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], HINTS[i] + " text");
        // The spinners are chosen in region, city, station order; the chosen station is stored as
        // police_station "1".
        choose(form, R.id.getRegion, "Garhwal");
        choose(form, R.id.getCity, "Dehradun");
        choose(form, R.id.getPoliceStation, "Kotwali Dehradun");
        click(form, R.id.btnSubmitCorruption);
        JSONObject s = storedFromAlert("vigilance", "Submitted successfully with ID : ");
        // The message carries the new complaint's id, which must start with VG.
        assertTrue(alert(), alert().startsWith("Submitted successfully with ID : VG"));
        assertEquals("Your name text", s.getString("name"));
        assertEquals("Officer name text", s.getString("officer_name"));
        assertEquals("Description text", s.getString("description"));
        assertEquals("1", s.getString("police_station"));
        // A successful filing returns to the home launch fragment and removes the form.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeLaunchFragment") != null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FightCorruptionFragment"));
    }

    @Test
    public void fightCorruptionChecksEveryField() throws Exception {
        HomeActivity home = registeredHome();
        View form = open(home, R.id.btnFightCorruption, "FightCorruptionFragment");
        int before = backend.stored("vigilance").size();
        // With every field empty, the first field fails first, so the snackbar names HINTS[0].
        assertEquals("Please enter " + HINTS[0], snackbarAfterClick(form, R.id.btnSubmitCorruption));
        for (int field : FIELDS) type(form, field, "x");
        // Once every text field holds "x", the unchosen spinners give the city or station message;
        // neither click stores a complaint.
        assertEquals("Select City or Police Station", snackbarAfterClick(form, R.id.btnSubmitCorruption));
        assertEquals(before, backend.stored("vigilance").size());
    }

    @Test
    public void trackingSendsTheDeviceLocation() throws Exception {
        HomeActivity home = registeredHome();
        // Fine location permission is granted before the tracking button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(fragmentView(home, "launchHomeActivity"), R.id.btnTraking);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location and both providers are switched on before LocationUpdate is started.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationUpdate screen = startNext(LocationUpdate.class);
        TextView tv = (TextView) screen.findViewById(R.id.tvLocation);
        assertEquals("Waiting for location...", tv.getText().toString());

        // The fix carries accuracy, wall-clock time and elapsed-realtime nanos as a complete
        // location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.3165);
        fix.setLongitude(78.0322);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // "Reply: " shows only after the tracking post returns.
        waitFor(() -> tv.getText().toString().contains("Reply: "));

        JSONObject p = lastStored("tracking");
        // Coordinates are posted as decimal strings; the screen text repeats them with the reply
        // JSON holding status ok and the stored id.
        assertEquals("30.3165", p.getString("latitude"));
        assertEquals("78.0322", p.getString("longitude"));
        assertEquals(LaunchFragmentMain.token, backend.userByImei(p.getString("owner")).getString("token"));
        assertEquals("Sent latitude: 30.3165, longitude: 78.0322\nReply: "
                + new JSONObject().put("status", "ok").put("id", p.getString("id")), tv.getText().toString());

        whileFailing("Tracking", () -> {
            // A second LocationUpdate, built while requests fail, must still reach a text starting
            // with "Sent" once the fix arrives.
            TextView failed = (TextView) Robolectric.buildActivity(LocationUpdate.class).setup().get().findViewById(R.id.tvLocation);
            shadowOf(lm).simulateLocation(fix);
            waitFor(() -> failed.getText().toString().startsWith("Sent"));
        });
    }
}
