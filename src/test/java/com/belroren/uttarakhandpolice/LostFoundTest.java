/*
 * Exercises the lost-report and found-report forms, the found list with its photo and claim
 * dialogs, and the Check Status entry a claim produces. The Form record holds one form's view ids,
 * so openForm, report, station and branches drive both forms with the same steps. Each test
 * submits through the UI, then reads the stored record back from the backend by kind ("lost",
 * "found" or "claim") and compares selected fields joined with "|". branches walks the validation
 * field by field, so its argument pairs must follow the order in which the form checks them.
 */
package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lost report, found report, found list with enlarged photo and claim. */
public class LostFoundTest extends AppTestBase {
    /**
     * Ids for one form: the open button, the date and time picker buttons and their text fields,
     * the article input with its add button and list, the region, city and station spinners, the
     * image button and preview, and submit.
     */
    record Form(int open, int date, int time, int dateField, int timeField, int article, int add, int list,
                int region, int city, int ps, int image, int preview, int submit) {}
    static final Form LOST = new Form(R.id.btnLostReport, R.id.btnDatePickerOpen, R.id.btnTimePickerLost,
            R.id.tvDateOfLoss, R.id.tvTimeDateLost, R.id.articleName, R.id.btnAddMoreArticle, R.id.recyclerView,
            R.id.getRegion, R.id.getCity, R.id.getPoliceStation, R.id.btnAddBill, R.id.imagePreview, R.id.btnSubmitLostReport);
    static final Form FOUND = new Form(R.id.btnFoundReport, R.id.btnDatePickerFoundReport, R.id.btnTimePickerFound,
            R.id.tvFoundDate, R.id.tvTimeFound, R.id.articleNameFound, R.id.btnAddMoreArticleFound, R.id.recyclerView2,
            R.id.getRegionFound, R.id.getCityFound, R.id.getPoliceStationFound, R.id.addPictureOfFoundItem,
            R.id.foundImageView, R.id.btnSubmitFoundInfo);
    /**
     * IMEI of a device the backend already has a user for; launch starts the app as that device,
     * and userByImei(SEED) gives its password.
     */
    static final String SEED = "490154203237518";

    @Test
    public void lostReportWithPickersAndBillIsSubmitted() throws Exception {
        HomeActivity home = registeredHome();
        View v = openForm(home, LOST);
        fill(v, R.id.complaintsNameLost, "Asha Rawat", R.id.lostFatherName, "Mohan Rawat", R.id.complaintsAddress,
                "12 Rajpur Road", R.id.complaintsContact, "9876543210", R.id.complaintsEmail, "asha@example.org",
                R.id.placeOfLoss, "Clock Tower", R.id.description, "Lost near the bus stand",
                R.id.articleName, "Wallet", R.id.articleDescription, "Brown leather");
        click(v, LOST.image()); // storage never asked for: the runtime prompt; settings only once a rationale is due
        // The first click asked for the storage permission through the runtime request.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // With a rationale now due, the second click shows the alert instead of asking again.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(v, LOST.image());
        assertEquals("You need to allow access to Storage from Permission", alert());
        // report grants the permission before picking the bill.
        JSONObject s = report(home, v, LOST, "lost", "bill.jpg");
        // 2026-11-5 comes from the zero-based month 10 passed in report, and city and station are
        // stored as ids 1 and 2. Each added article becomes one item/desp object.
        assertEquals("Asha Rawat|Mohan Rawat|12 Rajpur Road|9876543210|asha@example.org|Clock Tower|"
                + "Lost near the bus stand|2026-11-5 09:07+05:30|1|2|[{\"item\":\"Wallet\",\"desp\":\"Brown leather\"}]",
                fields(s, "name", "father_name", "address", "contact", "email", "place", "description", "date_of_loss",
                        "city", "police_station", "articles"));
    }

    @Test
    public void foundReportIsSubmittedAndListed() throws Exception {
        HomeActivity home = registeredHome();
        View v = openForm(home, FOUND);
        fill(v, R.id.foundName, "Ravi Negi", R.id.foundContact, "9412000009", R.id.foundEmail, "ravi@example.org",
                R.id.placeOfLossFound, "Paltan Bazaar", R.id.descriptionFound, "Handed over", R.id.articleNameFound, "Spectacles");
        // No article description was typed, so desp is empty.
        JSONObject s = report(home, v, FOUND, "found", "found.jpg");
        assertEquals("Ravi Negi|9412000009|ravi@example.org|Paltan Bazaar|Handed over|2026-11-5 09:07+05:30|1|2|"
                + "[{\"item\":\"Spectacles\",\"desp\":\"\"}]", fields(s, "name", "contact", "email", "place",
                "description", "date_of_found", "city", "police_station", "articles"));

        // The newest report is expected as the first row of the list.
        View row = foundList(home).getChildAt(0);
        // imageUrl shows the media URL of the first upload, named id_1.jpg.
        assertEquals("FI-" + s.getString("id").substring(2) + "|Reported By: Ravi Negi|Found at: Paltan Bazaar|"
                + backend.baseUrl() + "media/" + s.getString("id") + "_1.jpg",
                text(row, R.id.tvIdFoundItem, R.id.reportedBy, R.id.tvFoundAt, R.id.imageUrl));
    }

    @Test
    public void foundListEnlargesPhotoAndTakesClaim() throws Exception {
        // The app is started as the SEED device rather than through registration.
        launch(SEED);
        HomeActivity home = startNext(HomeActivity.class);
        whileFailing("getfounditems", () -> { // a failed load leaves no spinner up
            click(home.getWindow().getDecorView(), R.id.btnFoundList);
            fragmentView(home, "FoundArticleListFragment");
        });
        RecyclerView list = foundList(home);
        JSONObject f = lastStored("found");
        // The adapter holds at most ten found items, even when the backend has more.
        assertEquals(Math.min(10, backend.stored("found").size()), list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Only the date part, the first ten characters of reported_on, is shown.
        assertEquals("Reported On: " + f.getString("reported_on").substring(0, 10) + "|Reported By: " + f.getString("name")
                + "|Contact Number: " + f.getString("contact") + "|Found at: " + f.getString("place"),
                text(row, R.id.tvReportedOn, R.id.reportedBy, R.id.ContactNumber, R.id.tvFoundAt));

        // The photo dialog loads its image asynchronously, so until polls for the drawable before
        // the dialog is cancelled.
        click(row, R.id.imageItem);
        Dialog big = ShadowDialog.getLatestDialog();
        until(() -> ((ImageView) big.findViewById(R.id.imageView)).getDrawable() != null);
        big.cancel();

        // Tapping the row itself opens the claim dialog.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog claim = ShadowDialog.getLatestDialog();
        View d = claim.getWindow().getDecorView();
        // take_picture is the submit button here. Each empty field blocks it with the same
        // message, the name first and then the contact number.
        for (Object[] step : new Object[][]{{R.id.name, "Seed User"}, {R.id.contact_number, "9876543210"}}) {
            click(d, R.id.take_picture);
            assertEquals("Please write description", text(d, R.id.tvError));
            type(d, (Integer) step[0], (String) step[1]);
        }
        whileFailing("claim", () -> { // a failed or refused claim gives the button back with the reason
            click(d, R.id.take_picture);
            waitFor(() -> d.findViewById(R.id.take_picture).getVisibility() == View.VISIBLE);
        });
        // After the failed attempt, the error text shows the reason and the button reads Submit
        // again.
        assertEquals("Not found|Submit", text(d, R.id.tvError, R.id.take_picture));
        // token is static, so it is saved, replaced with a value the backend refuses, and restored
        // in finally; later steps and tests keep a working token.
        String token = LaunchFragmentMain.token;
        try {
            LaunchFragmentMain.token = "expired";
            click(d, R.id.take_picture);
            waitFor(() -> d.findViewById(R.id.take_picture).getVisibility() == View.VISIBLE);
            assertEquals("Invalid token|Submit", text(d, R.id.tvError, R.id.take_picture));
        } finally {
            LaunchFragmentMain.token = token;
        }
        click(d, R.id.take_picture);
        // On success the button text changes to OK, and the next tap closes the dialog.
        waitFor(() -> text(d, R.id.tvError, R.id.take_picture).equals("Report submitted|OK"));
        JSONObject c = lastStored("claim");
        // claim_item is the found report's id without its first two characters.
        assertEquals(f.getString("id").substring(2) + "|Seed User|9876543210", fields(c, "claim_item", "claimer_name", "contact"));
        click(d, R.id.take_picture);
        assertFalse(claim.isShowing());

        click(home.getWindow().getDecorView(), R.id.btnHome); // then Check Status lists the claim
        click(home.getWindow().getDecorView(), R.id.btnCheckStatus);
        RecyclerView rows = logIntoStatus(fragmentView(home, "StatusFragment"), backend.userByImei(SEED).getString("password"));
        // Claims are listed with the CL- prefix and today's date as LocalDate.now() prints it, in
        // yyyy-MM-dd form.
        String want = "CL-" + c.getString("id").substring(2) + "|Claim request submitted on " + LocalDate.now();
        waitFor(() -> {
            // The claim may lie below the visible rows, so before each check the list is scrolled
            // to its last item and the bound children are searched.
            rows.scrollToPosition(Math.max(0, rows.getAdapter().getItemCount() - 1));
            for (int i = 0; i < rows.getChildCount(); i++)
                if (text(rows.getChildAt(i), R.id.tvAppName, R.id.tvReported).equals(want)) return true;
            return false;
        });
    }

    @Test
    public void lostFormBranches() throws Exception {
        branches(LOST, "lost", R.id.complaintsNameLost, "name", R.id.lostFatherName, "father name", R.id.complaintsAddress,
                "address", R.id.complaintsContact, "contact", R.id.complaintsEmail, "email", R.id.placeOfLoss,
                "place of loss", R.id.tvDateOfLoss, "Date", R.id.tvTimeDateLost, "Time");
    }

    @Test
    public void foundFormBranches() throws Exception {
        branches(FOUND, "found", R.id.foundName, "name", R.id.foundContact, "contact", R.id.foundEmail, "email",
                R.id.placeOfLossFound, "place of found", R.id.tvFoundDate, "Date", R.id.tvTimeFound, "Time");
    }

    /** Each blank field's snackbar in turn, no article, two articles with the first deleted, no station, then sent. */
    private void branches(Form f, String kind, Object... fieldAndName) throws Exception {
        View v = openForm(registeredHome(), f);
        // Records of this kind are counted first, so the test can show that nothing was stored
        // before the final submit.
        int before = backend.stored(kind).size();
        for (int i = 0; i < fieldAndName.length; i += 2) {
            // fieldAndName pairs each id with the name used in its snackbar. Date and time fields
            // get values the form accepts; the other fields get "x" plus the index.
            assertEquals("Please check " + fieldAndName[i + 1], snackbarAfterClick(v, f.submit()));
            type(v, (Integer) fieldAndName[i], "Date".equals(fieldAndName[i + 1]) ? "2026-11-20"
                    : "Time".equals(fieldAndName[i + 1]) ? "10:30" : "x" + i);
        }
        // With every field set, the article list is checked next.
        assertEquals("Please Add Article", snackbarAfterClick(v, f.submit()));
        RecyclerView list = (RecyclerView) v.findViewById(f.list());
        // Add with an empty article name adds nothing.
        click(v, f.add());
        assertEquals(0, list.getAdapter().getItemCount());
        for (String a : new String[]{"Umbrella", "Keys"}) {
            fill(v, f.article(), a);
            click(v, f.add());
        }
        waitFor(() -> list.getChildCount() == 2);
        tap(list, list.getChildAt(0).findViewById(R.id.imageDeleteItem)); // arms the row's delete icon
        // The second tap deletes the row: Umbrella goes and Keys remains.
        tap(list, list.getChildAt(0).findViewById(R.id.imageDeleteItem));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Keys", text(list.getChildAt(0), R.id.title));
        assertEquals("Select City or Police Station", snackbarAfterClick(v, f.submit()));
        // Nothing has been stored despite the earlier submits.
        assertEquals(before, backend.stored(kind).size());
        station(v, f);
        choose(v, f.region(), "Kumaon"); // Garhwal's city and station go with it
        // The test waits until the city spinner reloads with Nainital at position 1, which proves
        // the list followed the new region.
        waitFor(() -> ((SpinnerResource) ((Spinner) v.findViewById(f.city())).getItemAtPosition(1)).getRelationName().equals("Nainital"));
        assertEquals("Select City or Police Station", snackbarAfterClick(v, f.submit()));
        station(v, f);
        whileFailing(kind, () -> click(v, f.submit())); // a failed upload leaves no spinner up
        click(v, f.submit());
        // Only the remaining article is sent, with an empty description.
        assertEquals("[{\"item\":\"Keys\",\"desp\":\"\"}]", submitted(v, kind).getString("articles"));
    }

    private static View openForm(HomeActivity home, Form f) {
        // Both forms live in LostFoundFragment, which is reached from home through btnLostFound.
        click(home.getWindow().getDecorView(), R.id.btnLostFound);
        View v = fragmentView(home, "LostFoundFragment");
        click(v, f.open());
        return v;
    }

    /** Date and time through their dialogs, an article, the station, an image; submitted; the stored report. */
    private static JSONObject report(HomeActivity home, View v, Form f, String kind, String image) throws Exception {
        // The month is zero-based: 2026, 10, 5 shows as 2026-11-5, and 9, 7 shows as 09:07, with
        // hour and minute padded but not the day.
        setDateOrTime(v, f.date(), 2026, 10, 5);
        setDateOrTime(v, f.time(), 9, 7);
        assertEquals("2026-11-5|09:07", text(v, f.dateField(), f.timeField()));
        // The article typed earlier is added here, before the station is chosen.
        click(v, f.add());
        station(v, f);

        // Granting first lets the image button go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(home.getCacheDir(), image);
        writeJpeg(new FileOutputStream(file), 60, 40);
        // The JPEG written above is supplied as the picked image content.
        pickDocument(home, v, f.image(), "image/*", Uri.fromFile(file));
        assertEquals(View.VISIBLE, v.findViewById(f.preview()).getVisibility());
        click(v, f.submit());
        JSONObject s = submitted(v, kind);
        // The first upload is stored under the report id plus _1.jpg.
        assertEquals(s.getString("id") + "_1.jpg", s.getJSONArray("files").getString(0));
        // files_data keys the metadata by the picked file's name.
        assertEquals("{\"" + image + "\":{\"title\":\"Image\",\"kind\":\"AD\",\"type\":\"IM\"}}", s.getString("files_data"));
        return s;
    }

    /** Garhwal, Dehradun, Rajpur, chosen as the spinners fill from the backend. */
    private static void station(View v, Form f) {
        choose(v, f.region(), "Garhwal");
        choose(v, f.city(), "Dehradun");
        choose(v, f.ps(), "Rajpur");
    }

    /** The ID dialog (the home screen's progress dialog may follow it), the stored report, home back. */
    private static JSONObject submitted(View form, String kind) {
        JSONObject s = storedFromAlert(kind, "Your report submitted successfully with ID : ");
        HomeActivity home = (HomeActivity) form.getContext();
        // The submission counts as done only once home is shown and the form fragment is gone; the
        // dialogs may come in either order, so this polls.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeLaunchFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("LostFoundFragment") == null);
        return s;
    }

    private static RecyclerView foundList(HomeActivity home) {
        click(home.getWindow().getDecorView(), R.id.btnFoundList);
        RecyclerView list = (RecyclerView) fragmentView(home, "FoundArticleListFragment").findViewById(R.id.recyclerView);
        // Waits until at least one row is bound.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** A finger tap on target through the RecyclerView's own touch handling. */
    private static void tap(RecyclerView list, View target) {
        int[] a = new int[2], b = new int[2];
        list.getLocationInWindow(a);
        target.getLocationInWindow(b);
        // The target's centre in the list's coordinates: the target's position minus the list's
        // position, plus half the target's size.
        float x = b[0] - a[0] + target.getWidth() / 2f, y = b[1] - a[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP 40 ms later at the same point, so the RecyclerView's touch handling
        // sees a tap; idling the main looper then runs what it triggers.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(View v, Object... idAndText) {
        // Arguments alternate between an id and its text.
        for (int i = 0; i < idAndText.length; i += 2) type(v, (Integer) idAndText[i], (String) idAndText[i + 1]);
    }
}
