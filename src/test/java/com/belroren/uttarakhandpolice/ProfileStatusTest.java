/*
 * Covers the profile screen's personal info, emergency contact and password sections, and the
 * Check Status login and list. Each test drives ProfileDetailFragment or StatusFragment through
 * the AppTestBase helpers. It checks the result in this device's user record, which user() finds
 * through LaunchFragmentMain.imeiNumber. The state, region, city and police station spinners each
 * fill only after the previous choice, so the tests wait for each list before choosing. Two tests
 * also check that a reply arriving after recreate or a back press is still logged.
 */
package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Personal info, emergency contact, set / change password, check status. */
public class ProfileStatusTest extends AppTestBase {

    @Test
    public void personalInfoCascadesSavesAndComesBack() throws Exception {
        HomeActivity home = registeredHome();
        View p = profile(home);
        fill(p, "Asha Rawat", "9876543210", "asha@example.org", "12 Mall Road", "Rajpur", "Rajpur", "248001");
        choose(p, R.id.getStates, "Uttarakhand");
        // The region list is filled for the chosen state, with its prompt entry first.
        waitFor(() -> names(p, R.id.getRegion).equals(Arrays.asList("Select Region", "Garhwal", "Kumaon")));
        choose(p, R.id.getRegion, "Garhwal");
        waitFor(() -> names(p, R.id.getCity).equals(Arrays.asList("Select City", "Dehradun", "Haridwar", "Chamoli")));
        choose(p, R.id.getCity, "Dehradun");
        waitFor(() -> names(p, R.id.getPoliceStation).equals(Arrays.asList("Select Police station", "Kotwali Dehradun", "Rajpur")));
        choose(p, R.id.getPoliceStation, "Rajpur");
        whileFailing("setpersonalinfo", () -> click(p, R.id.savePersonalInfo));
        click(p, R.id.savePersonalInfo);
        waitFor(() -> "Details Saved".equals(alert()));
        // State, region, city and station are stored as ids.
        assertEquals("12 Mall Road|Rajpur|248001|1|1|1|2", user("address", "user_po", "pin", "state", "region", "city", "ps"));
        // The saved profile is also cached as JSON under profile_data in SharedPreferences.
        assertEquals("12 Mall Road", new JSONObject(home.getSharedPreferences("profile_data", Context.MODE_PRIVATE)
                .getString("profile_data", "{}")).getString("address"));
        fragmentView(home, "HomeLaunchFragment");
        // Reopening the profile must refill the form with the saved values.
        View again = profile(home);
        assertEquals("Asha Rawat|9876543210|asha@example.org|12 Mall Road|Rajpur|Rajpur|248001", text(again, FORM));
    }

    @Test
    public void personalInfoValidation() throws Exception {
        View p = profile(registeredHome());
        // For a fresh user all seven fields start empty.
        assertEquals("||||||", text(p, FORM));
        fill(p, "", "", "", "", "", "", "");
        // ids[0] is 0, so the first pass submits with nothing typed. Each later pass types
        // values[i] into ids[i] and expects messages[i]: a short contact or an incomplete email
        // keeps the same message, and once all text is valid the station is required.
        int[] ids = {0, R.id.userName, R.id.contact_number, R.id.contact_number, R.id.emailId, R.id.emailId, R.id.address,
                R.id.village, R.id.post, R.id.pinCode};
        String[] values = {"", "Asha", "98765", "9876543210", "asha@", "asha@example.org", "12 Mall Road", "Rajpur", "Rajpur", "248001"};
        String[] messages = {"Please check Name", "Please check Contact", "Please check Contact", "Please check Email ID",
                "Please check Email ID", "Please check Address", "Please check village", "Please check post", "Please check pinCode",
                "Select City or Police Station"};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) type(p, ids[i], values[i]);
            // values[i] labels the assertion if it fails.
            assertEquals(values[i], messages[i], snackbarAfterClick(p, R.id.savePersonalInfo));
        }
        // No save went through, so the stored address stays empty.
        assertEquals("", user("address"));
    }

    @Test
    public void emergencyContactSaved() throws Exception {
        HomeActivity home = registeredHome();
        View p = profile(home);
        click(p, R.id.btnCheckStatus2);
        type(p, R.id.emergencyName, "Sita Rawat");
        type(p, R.id.emergencyNumber, "9876511111");
        ((Spinner) p.findViewById(R.id.spinnerRelation)).setSelection(1);
        // The save is tried with setemergencyinfo failing and then with StartUp failing, before
        // the click that succeeds.
        whileFailing("setemergencyinfo", () -> click(p, R.id.btnEmergencyInfoSave));
        whileFailing("StartUp", () -> click(p, R.id.btnEmergencyInfoSave));
        click(p, R.id.btnEmergencyInfoSave);
        waitFor(() -> "Details Saved".equals(alert()));
        assertEquals("Sita Rawat|9876511111|MO", user("em_contact_name", "em_contact", "em_contact_relation"));
        fragmentView(home, "HomeLaunchFragment");

        // The reply comes after the screen was recreated (e.g. rotated) while saving.
        View again = profile(home);
        // The log is cleared, so only the reply to this click can match.
        ShadowLog.clear();
        again.findViewById(R.id.btnEmergencyInfoSave).performClick();
        home.recreate();
        // The reply's log line must appear even though the activity was recreated mid-request.
        waitFor(() -> !ShadowLog.getLogsForTag("Hello /ll").isEmpty());
    }

    @Test
    public void emergencyContactValidation() throws Exception {
        View p = profile(registeredHome());
        click(p, R.id.btnCheckStatus2);
        // Each row holds name, number and the expected snackbar; an eleven-digit number is refused
        // just like an empty one.
        String[][] steps = {{"Sita Rawat", "", "Please check Contact"}, {"", "9876511111", "Please check Name"},
                {"Sita Rawat", "98765111112", "Please check Contact"}};
        for (String[] s : steps) {
            type(p, R.id.emergencyName, s[0]);
            type(p, R.id.emergencyNumber, s[1]);
            assertEquals(s[1], s[2], snackbarAfterClick(p, R.id.btnEmergencyInfoSave));
        }
        // The number is unchanged because no save got through.
        assertEquals("9876500000", user("em_contact"));
    }

    @Test
    public void setPasswordFromHomeThenChangeIt() throws Exception {
        HomeActivity home = registeredHome();
        // Check Status stays hidden until a password exists.
        assertEquals(View.GONE, fragmentView(home, "launchHomeActivity").findViewById(R.id.btnCheckStatus).getVisibility());
        View p = open(home, R.id.btnSetPassword, "ProfileDetailFragment");
        click(p, R.id.btnCheckStatus23);
        // No current-password field is shown when setting a first password.
        assertEquals(View.GONE, p.findViewById(R.id.viewCurrentPassword).getVisibility());
        whileFailing("setpassword", () -> passwords(p, "", "pass123", "pass123"));
        passwords(p, "", "pass123", "pass123");
        waitFor(() -> "Password set successfully".equals(alert()));
        // is_password is stored as the string "True".
        assertEquals("Asha Rawat|True|pass123", user("username", "is_password", "password"));
        assertEquals("True", LaunchFragmentMain.is_password);
        View newHome = fragmentView(home, "HomeLaunchFragment");
        // The rebuilt home shows Check Status and hides the set-password button.
        assertEquals(View.VISIBLE, newHome.findViewById(R.id.btnCheckStatus).getVisibility());
        assertEquals(View.GONE, newHome.findViewById(R.id.btnSetPassword).getVisibility());

        View again = profile(home);
        click(again, R.id.btnCheckStatus23);
        // Once a password exists, the current-password field appears and a change needs the old
        // password.
        assertEquals(View.VISIBLE, again.findViewById(R.id.viewCurrentPassword).getVisibility());
        passwords(again, "pass123", "pass456", "pass456");
        waitFor(() -> "Password updated successfully".equals(alert()));
        assertEquals("pass456", user("password"));
    }

    @Test
    public void securityValidation() throws Exception {
        View p = profile(registeredHome());
        click(p, R.id.btnCheckStatus23);
        // The security section has its own user name field, and it is checked first.
        type(p, R.id.securityUserName, "");
        passwords(p, "", "pass123", "pass123");
        assertEquals("Please check Name", snackbar(p));
        type(p, R.id.securityUserName, "asha");
        passwords(p, "", "", "");
        assertEquals("Please check Password", snackbar(p));
        passwords(p, "", "pass123", "pass124");
        assertEquals("Password doesn't match", snackbar(p));
        // None of these attempts set a password.
        assertEquals("False", user("is_password"));

        View q = profile(homeWithPassword("pass123"));
        click(q, R.id.btnCheckStatus23);
        passwords(q, "", "pass456", "pass456");
        assertEquals("Please check Password", snackbar(q));
        // A wrong current password ends in an alert rather than a snackbar and leaves the stored
        // password as it was.
        passwords(q, "wrong", "pass456", "pass456");
        waitFor(() -> "Current password is wrong".equals(alert()));
        assertEquals("pass123", user("password"));
    }

    @Test
    public void checkStatusListsTheUsersSubmissions() throws Exception {
        HomeActivity home = homeWithPassword("pass123");
        post("crimedata", "city=1&police_station=2&description=Bike+stolen");
        // post stores a crime record for this device; the filter picks the one owned by it.
        JSONObject crime = backend.stored("crimedata").stream()
                .filter(c -> c.optString("owner").equals(LaunchFragmentMain.imeiNumber)).findFirst().get();
        View s = open(home, R.id.btnCheckStatus, "StatusFragment");
        assertEquals("asha", text(s, R.id.tvUserName));
        RecyclerView list = logIntoStatus(s, "pass123");
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The row shows CR- plus the id without its first two characters, the status New, and the
        // date part of reported_on.
        assertEquals("CR-" + crime.getString("id").substring(2) + "|New|Reported a crime on " + crime.getString("reported_on")
                .substring(0, 10) + "|Bike stolen", text(row, R.id.tvAppName, R.id.tvAppStatus, R.id.tvReported, R.id.tvDescription));
        // The password panel is hidden after login.
        assertEquals(View.GONE, s.findViewById(R.id.layoutSubmitPassword).getVisibility());
    }

    @Test
    public void checkStatusValidation() throws Exception {
        HomeActivity home = homeWithPassword("pass123");
        View s = open(home, R.id.btnCheckStatus, "StatusFragment");
        // An empty password is refused without a request.
        assertEquals("Please enter Password", snackbarAfterClick(s, R.id.btnLogin));
        type(s, R.id.password, "wrong");
        // With the status request failing, the login button comes back and the progress bar is
        // gone.
        whileFailing("status", () -> click(s, R.id.btnLogin));
        waitFor(() -> s.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.progressBar).getVisibility());
        click(s, R.id.btnLogin);
        // A wrong password gives a snackbar and leaves the list hidden.
        waitFor(() -> "Invalid username or password".equals(snackbar(s)));
        assertEquals(View.VISIBLE, s.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.recyclerView).getVisibility());

        // The user goes back before the reply arrives.
        type(s, R.id.password, "pass123");
        s.findViewById(R.id.btnLogin).performClick();
        // The back stack is popped before the reply arrives; the reply with its empty items list
        // must still be logged under "Hello".
        home.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> ShadowLog.getLogsForTag("Hello").stream().anyMatch(l -> l.msg.equals(">>{\"status\":\"ok\",\"items\":[]}")));
    }

    /** Registered device whose password was set over HTTP, started again through the launcher. */
    private static HomeActivity homeWithPassword(String pw) throws Exception {
        registeredHome();
        String imei = LaunchFragmentMain.imeiNumber;
        // The secret is the first five digits of imei plus 99999, followed by "1": an imei
        // starting 49015 gives 149014 and so the secret 1490141. is_update=false marks a first
        // password.
        post("setpassword", "username=asha&is_update=false&password=" + pw + "&secret="
                + (Integer.parseInt(imei.substring(0, 5)) + 99999) + "1");
        // Relaunching makes the app start again with the password already set.
        launch(imei);
        return startNext(HomeActivity.class);
    }

    private static View profile(HomeActivity home) {
        home.findViewById(R.id.btnUserProfile).performClick();
        return fragmentView(home, "ProfileDetailFragment");
    }

    /**
     * The order shared by fill and text: name, contact, email, address, village, post, pinCode.
     */
    private static final int[] FORM = {R.id.userName, R.id.contact_number, R.id.emailId, R.id.address, R.id.village, R.id.post, R.id.pinCode};

    private static void fill(View p, String... v) {
        // v must hold at least FORM.length values, in FORM's order.
        for (int i = 0; i < FORM.length; i++) type(p, FORM[i], v[i]);
    }

    /** Fields of this device's user record in the backend, joined with "|". */
    private static String user(String... keys) {
        return fields(backend.userByImei(LaunchFragmentMain.imeiNumber), keys);
    }

    private static void passwords(View p, String current, String pw, String confirm) {
        type(p, R.id.currentPassword, current);
        type(p, R.id.newPassword, pw);
        type(p, R.id.confirmPassword, confirm);
        click(p, R.id.btnSecurityInfo);
    }

    private static List<String> names(View root, int id) {
        android.widget.SpinnerAdapter a = ((Spinner) root.findViewById(id)).getAdapter();
        List<String> n = new ArrayList<>();
        // Each adapter item is a SpinnerResource, and its relation name is the text the list
        // compares.
        for (int i = 0; i < a.getCount(); i++) n.add(((SpinnerResource) a.getItem(i)).getRelationName());
        return n;
    }
}
