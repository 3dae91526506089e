/*
 * Checks both ways start-up can go. A registered IMEI lands on HomeActivity with its token,
 * password flag and username copied into LaunchFragmentMain's static fields, and the profile is
 * saved as JSON in the profile_data preferences. A new IMEI gets the registration form. The form
 * test walks the field checks, a failing registration request and an unticked terms box, and
 * asserts the backend has no user for the IMEI before the final submit.
 */
package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import org.json.JSONObject;
import org.junit.Test;

/** Start-up through the launcher, and registration of a new device. */
public class StartupRegistrationTest extends AppTestBase {

    @Test
    public void registeredDeviceLandsOnHomeWithItsProfile() throws Exception {
        LaunchFragmentMain launcher = launch("490154203237518");
        HomeActivity home = startNext(HomeActivity.class);
        assertEquals("seedtoken", LaunchFragmentMain.token);
        assertEquals("True", LaunchFragmentMain.is_password);
        assertEquals("seeduser", LaunchFragmentMain.username);
        // The "{}" default makes a missing profile fail at getString("token") rather than at
        // parsing.
        JSONObject saved = new JSONObject(launcher.getSharedPreferences("profile_data", Context.MODE_PRIVATE)
                .getString("profile_data", "{}"));
        assertEquals("seedtoken", saved.getString("token"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("launchHomeActivity"));
    }

    @Test
    public void newDeviceRegistersThroughTheForm() throws Exception {
        String imei = newImei();
        LaunchFragmentMain launcher = launch(imei);
        View form = fragmentView(launcher, "UserRegistration");

        // Checks run field by field: with nothing typed the message is about the user name, and
        // with all but the name typed it moves to the name.
        assertEquals("Please enter User name", snackbarAfterClick(form, R.id.bntRegister));
        typeRegistrationButName(form);
        assertEquals("Please enter name", snackbarAfterClick(form, R.id.bntRegister));
        assertNull(backend.userByImei(imei));

        type(form, R.id.name, "Mohan Rawat");
        whileFailing("Registration", () -> click(form, R.id.bntRegister));
        ((CheckBox) form.findViewById(R.id.isVerified)).setChecked(false);
        click(form, R.id.bntRegister);
        // The test waits for the progress indicator to go before reading the snackbar.
        waitFor(() -> !progressShowing());
        assertEquals("Please agree to the terms", snackbar(form));
        assertNull(backend.userByImei(imei));

        ((CheckBox) form.findViewById(R.id.isVerified)).setChecked(true);
        form.findViewById(R.id.bntRegister).performClick();
        // Success moves on to HomeActivity, after which the new user's token is the launcher's and
        // is_password is "False".
        startNext(HomeActivity.class);
        JSONObject user = backend.userByImei(imei);
        assertEquals("Asha Rawat", user.getString("full_name"));
        assertEquals(user.getString("token"), LaunchFragmentMain.token);
        assertEquals("False", LaunchFragmentMain.is_password);
        assertTrue(LaunchFragmentMain.username.equals("Asha Rawat"));
    }
}
