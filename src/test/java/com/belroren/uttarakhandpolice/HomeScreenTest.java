/*
 * Checks the home screen's navigation and actions under Robolectric by clicking views and
 * inspecting what the shadows recorded: started intents, popup windows, toasts, dialogs and the
 * fragment in frameContainer. Small helpers wrap these lookups, with nextIntent idling the main
 * looper before it takes the next started activity. The banner test repoints the static
 * ApiUrl.slider, which every test shares, and restores it in finally. groups turns an
 * ExpandableListView into a sorted map from group title to row texts for the contact checks.
 */
package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.contactStation.ImportantContactActivity;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.belroren.uttarakhandpolice.homeFragment.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Recover link, home banners, footer tabs, call, rate us, analytics, dial popup, contacts. */
public class HomeScreenTest extends AppTestBase {
    /**
     * The five footer markers; the tests expect exactly one of them to be visible at a time.
     */
    static final int[] INDICATORS = {R.id.viewHome, R.id.viewFeed, R.id.viewMessages, R.id.viewAccount, R.id.viewDial};

    static Intent nextIntent() {
        // Idling first lets work that a click posted start its activity before the read.
        // getNextStartedActivity consumes what it returns, so the next call yields the following
        // intent or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static PopupWindow popup() {
        // The latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static View home(HomeActivity h) {
        // The first fragment registeredHome shows is tagged launchHomeActivity; after the Home tab
        // is pressed, the fragment is tagged HomeLaunchFragment.
        return fragmentView(h, "launchHomeActivity");
    }

    static void assertOnlyIndicator(HomeActivity h, int id) {
        // For each marker, visibility must equal (marker == id): visible only for id, not visible
        // for all the others.
        for (int i : INDICATORS) assertEquals(i == id, h.findViewById(i).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recoverLinkOpensRecoverScreenWhoseButtonOpensHome() {
        // A new IMEI has no registration, so the registration screen comes first.
        LaunchFragmentMain launcher = launch(newImei());
        click(fragmentView(launcher, "UserRegistration"), R.id.btnRecover);
        click(fragmentView(launcher, "RecoverOldProfile"), R.id.btnRecover);
        assertTrue(startNext(HomeActivity.class).getSupportFragmentManager().findFragmentByTag("launchHomeActivity") != null);
    }

    @Test
    public void bannersFillFromSliderAndFallBackOnFailure() {
        HomeActivity h = registeredHome();
        ViewPager pager = (ViewPager) home(h).findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 2);       // seed slider: banner1.png, banner2.png
        PagerAdapter adapter = (PagerAdapter) pager.getAdapter();
        // Page 1 is the second slider entry, whose image_url is the base URL plus
        // media/banner2.png.
        assertEquals(ApiUrl.BaseUrl + "media/banner2.png", adapter.getItem(1).getArguments().getString("image_url"));
        assertTrue(home(h).findViewById(R.id.indicator).isShown());
        ImageView page = (ImageView) pager.findViewById(R.id.pagerImage);
        // Picasso fetches it from media/; its dispatcher batches replies 200 ms later (test clock)
        until(() -> page.getDrawable() instanceof BitmapDrawable);

        String slider = ApiUrl.slider;
        ApiUrl.slider = backend.baseUrl() + "api/1.0/nosuchslider";  // the stand-in answers 404
        try {
            click(h.getWindow().getDecorView(), R.id.btnHome);
            ViewPager failed = (ViewPager) fragmentView(h, "HomeLaunchFragment").findViewById(R.id.viewPager);
            // Once the failed load settles, exactly one fallback banner is shown and the progress
            // indicator is gone.
            waitFor(() -> failed.getAdapter().getCount() > 0);
            assertEquals(1, failed.getAdapter().getCount());
            assertTrue(((PagerAdapter) failed.getAdapter()).getItem(0).getArguments().getString("image_url").endsWith("banner1_jv2rEAK.jpg"));
            assertFalse(progressShowing());

            ApiUrl.slider = ApiUrl.GetStates;                         // a JSON array, not an object
            click(h.getWindow().getDecorView(), R.id.btnHome);
            // Even a reply of the wrong JSON shape must end with the progress indicator hidden.
            waitFor(() -> !progressShowing());
        } finally {
            // Restores the shared field even when an assertion fails.
            ApiUrl.slider = slider;
        }
    }

    @Test
    public void footerTabsSwapFragmentAndMoveTheIndicator() {
        HomeActivity h = registeredHome();
        View decor = h.getWindow().getDecorView();
        assertOnlyIndicator(h, R.id.viewHome);
        // Each row holds a button, the fragment expected as both tag and class simple name, and
        // the marker that should be visible.
        Object[][] tabs = {{R.id.btnFoundList, "FoundArticleListFragment", R.id.viewFeed},
                {R.id.btnMessages, "BroadcastFragment", R.id.viewMessages},
                {R.id.btnUserProfile, "ProfileDetailFragment", R.id.viewAccount},
                {R.id.btnHome, "HomeLaunchFragment", R.id.viewHome}};
        // The order ends on Home, so the dialer check below starts from HomeLaunchFragment.
        for (Object[] t : tabs) {
            click(decor, (int) t[0]);
            Fragment f = h.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            assertEquals(t[1], f.getTag());
            assertEquals(t[1], f.getClass().getSimpleName());
            assertOnlyIndicator(h, (int) t[2]);
        }
        // The dialer opens a popup without replacing the fragment, but it still moves the marker.
        click(decor, R.id.btnDialer);
        assertTrue(popup().isShowing());
        assertEquals("HomeLaunchFragment", h.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getTag());
        assertOnlyIndicator(h, R.id.viewDial);
    }

    @Test
    public void callControlRoomWithAndWithoutPermission() {
        HomeActivity h = registeredHome();
        View home = home(h);
        // With the permission already granted, the call starts straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.buttonCall);
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());

        // never asked before (no rationale yet): the system's permission request
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.buttonCall);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextIntent().getAction());
        ShadowActivity.PermissionsRequest req = shadowOf(h).getLastRequestedPermission();
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        // Robolectric never answers the request, so the test feeds back the result itself: an
        // array the same length as the requested permissions, every entry PERMISSION_DENIED.
        int[] denied = new int[req.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        h.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        // No call intent follows the refusal.
        assertNull(nextIntent());

        // denied before: the way to the app's settings
        shadowOf(h.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        click(home, R.id.buttonCall);
        assertEquals("You need to allow access to Phone from Permission", alert());
        assertNull(nextIntent());
    }

    @Test
    public void rateUsOpensTheStoreListing() {
        HomeActivity h = registeredHome();
        click(home(h), R.id.buttonRateUs);
        Intent rate = nextIntent();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The listing uri carries the app's own package name.
        assertEquals("market://details?id=com.belroren.uttarakhandpolice", rate.getDataString());
    }

    @Test
    public void analyticsSaysUnderDevelopment() {
        View home = home(registeredHome());
        click(home, R.id.btnAnalytics);
        assertEquals("Under development", snackbar(home));
    }

    @Test
    public void dialPopupCallsControlRoomAndDismissesOnOutsideTouch() {
        HomeActivity h = registeredHome();
        View decor = h.getWindow().getDecorView();
        click(decor, R.id.btnDialer);
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        // An ACTION_OUTSIDE event at (0, 0) sent to the popup's root view is a touch outside the
        // popup; the popup closes on it.
        p.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(p.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The popup is opened again because the outside touch closed the first one.
        click(decor, R.id.btnDialer);
        click(popup().getContentView(), R.id.btnCallControlRoom);
        // Choosing to call the control room closes the popup before the call starts.
        assertFalse(popup().isShowing());
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
    }

    @Test
    public void importantContactsFromDialPopupListGarhwalAndKumaon() {
        HomeActivity h = registeredHome();
        click(h.getWindow().getDecorView(), R.id.btnDialer);
        click(popup().getContentView(), R.id.btnImportantContacts);
        ImportantContactActivity c = startNext(ImportantContactActivity.class);
        Map<String, List<String>> garhwal = groups((ExpandableListView) c.findViewById(R.id.list_item));
        Map<String, List<String>> kumaon = groups((ExpandableListView) c.findViewById(R.id.list_item2));
        assertEquals(new TreeSet<>(Arrays.asList("Chamoli", "Dehradun", "Haridwar", "RudraPrayag", "Pauri",
                "Uttarakashi", "Tehri")), garhwal.keySet());
        // Dehradun's group holds 17 rows.
        assertEquals(17, garhwal.get("Dehradun").size());
        assertEquals("Kotwali City Dehradun / Land Line: 0135 2716216 / Mobile: 9411112809", garhwal.get("Dehradun").get(0));
        assertEquals(new TreeSet<>(Arrays.asList("Udham singh nagar", "Nainaital", "Almora", "Champawat",
                "Pithoragarh", "Bageshwer")), kumaon.keySet());
        assertEquals("POLICE LINE / Landline number: 5962-230198", kumaon.get("Almora").get(1));
        // Any row with a digit after "Mobile:" must have exactly ten digits followed only by
        // spaces to the end of the row, so "Mobile: 12345" fails and "Mobile: 1234567890 " passes.
        for (Map<String, List<String>> region : Arrays.asList(garhwal, kumaon))
            for (List<String> rows : region.values())
                for (String row : rows)
                    if (row.matches(".*Mobile: ?\\d.*")) assertTrue(row, row.matches(".*Mobile: ?\\d{10} *"));
    }

    /** Group title -> child rows, as the list's views show them (each group expanded). */
    static Map<String, List<String>> groups(ExpandableListView lv) {
        // The views come from the adapter itself, built with a null convertView and read through
        // android.R.id.text1.
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        Map<String, List<String>> m = new HashMap<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // expandGroup returns true only when the group changes state, so a group that was
            // already open or could not be opened fails here.
            assertTrue(lv.expandGroup(g));
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < a.getChildrenCount(g); i++) rows.add(text(a.getChildView(g, i, false, null, lv), android.R.id.text1));
            // A repeated group title would overwrite the rows stored earlier for that title.
            m.put(text(a.getGroupView(g, true, null, lv), android.R.id.text1), rows);
        }
        // A TreeMap orders the titles, so failure messages list them sorted; the keySet checks
        // compare as sets either way.
        return new TreeMap<>(m);
    }
}
