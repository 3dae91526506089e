/*
 * Drives the hotel visitor, tenant and servant intimation forms and the intimation PDF download
 * through Robolectric, starting from the home screen of a registered device. Each test fills a
 * form with the AppTestBase helpers and supplies pictures through the gallery or camera flow and
 * the crop activity in image. It then submits and reads the stored submission back from the
 * backend to check its fields and uploads. The @Before method grants storage and camera
 * permissions and mounts external storage for every test, and tenantIsIntimated unmounts it again.
 * A whileFailing run of an action always comes before the successful run of the same action, so
 * the form must stay usable after a failure.
 */
package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import eu.janmuller.android.simplecropimage.CropImage;

/** Hotel visitor verification, tenant and servant intimation, intimation PDF download. */
public class IntimationTest extends AppTestBase {

    /**
     * Runs before each test, so the camera, gallery and PDF steps start from granted permissions
     * and mounted external storage; a test that needs another storage state changes it after this
     * has run.
     */
    @Before
    public void storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void hotelVisitorIsVerified() throws Exception {
        HomeActivity home = registeredHome();
        View f = open(home, R.id.btnHotelVerify, "HotelVerificationFragment");
        choose(f, R.id.getStates, "Uttarakhand");
        choose(f, R.id.getRegion, "Garhwal");
        choose(f, R.id.getCity, "Dehradun");
        // another state: the region (and with it the city) chosen for the old one is cleared
        choose(f, R.id.getStates, "Uttar Pradesh");
        // Waiting for two entries keeps the test from reading the spinner before the new state's
        // regions arrive; position 0 then shows the earlier region choice was dropped.
        waitFor(() -> ((Spinner) f.findViewById(R.id.getRegion)).getCount() == 2);
        assertEquals(0, ((Spinner) f.findViewById(R.id.getRegion)).getSelectedItemPosition());
        choose(f, R.id.getRegion, "Meerut");
        choose(f, R.id.getCity, "Meerut");
        // The address summary stays hidden until the address field has text, as this check and the
        // next one show.
        assertEquals(View.GONE, f.findViewById(R.id.viewTenantAddress).getVisibility());
        type(f, R.id.tenantAddress, "14 Mall Road");
        assertEquals(View.VISIBLE, f.findViewById(R.id.viewTenantAddress).getVisibility());
        // ids and values are paired by index, so both arrays must keep the same order and length
        // (nine each).
        int[] ids = {R.id.tenant_name, R.id.proofSerialNumber, R.id.etDistrict, R.id.etState, R.id.etPoliceStation,
                R.id.tenantVillage, R.id.tenantPO, R.id.tenantPIN, R.id.tenantContactNumber};
        String[] values = {"Ravi Negi", "DL-0412", "Almora", "Uttarakhand", "Kotwali Almora", "Lala Bazar", "Almora", "263601", "9412000003"};
        for (int i = 0; i < ids.length; i++) type(f, ids[i], values[i]);
        // Months are zero-based: 1990, 4, 9 is stored as dob 1990-05-9 and 2026, 11, 10 as
        // 2026-12-10, with the day left unpadded.
        setDateOrTime(f, R.id.btnSelectDate, 1990, 4, 9);
        setDateOrTime(f, R.id.btnSelectInDate, 2026, 11, 10);
        // Time pickers take hour and minute: 14, 5 becomes 14:05 in arrivaled_at, followed by the
        // +05:30 offset.
        setDateOrTime(f, R.id.btnSelectInTime, 14, 5);
        setDateOrTime(f, R.id.btnSelectOutDate, 2026, 11, 12);
        setDateOrTime(f, R.id.btnSelectOutTime, 9, 30);
        choose(f, R.id.identificationSpinner, "Driving Licence");
        // The visitor picture comes from the gallery and the ID picture from the camera, so both
        // branches of image run in one submission.
        image(home, f, R.id.tenantImageView, false);
        image(home, f, R.id.identificationImageView, true);
        choose(f, R.id.getHotelRegion, "Garhwal");
        choose(f, R.id.getHotelCity, "Dehradun");
        choose(f, R.id.getHotelPoliceStation, "Rajpur");
        // another region: the city and station chosen for the old one do not go with it
        choose(f, R.id.getHotelRegion, "Kumaon");
        // Kumaon's city list has four entries once loaded. Submitting before choosing again must
        // stop at the city/station snackbar, which proves the station chosen under Garhwal was not
        // kept.
        waitFor(() -> ((Spinner) f.findViewById(R.id.getHotelCity)).getCount() == 4);
        submit(f, "Select City or Police Station");
        choose(f, R.id.getHotelCity, "Nainital");
        choose(f, R.id.getHotelPoliceStation, "Mallital");
        // In the whileFailing run the submit must end in the retry alert with no progress dialog
        // left; the plain click after it is the one that gets stored.
        whileFailing("Hoteldata", () -> failsWith(f, R.id.btnSubmitTenantInfo, "Please try again,or check all values are valid"));
        click(f, R.id.btnSubmitTenantInfo);

        // City, police station, state, region and visitor city come back as ids rather than the
        // chosen names, and the ID type as a short code.
        JSONObject s = submitted(home, "hoteldata");
        assertEquals("Ravi Negi 1990-05-9 DL 4 5", s.getString("visitor_name") + " " + s.getString("dob") + " "
                + s.getString("visitor_id_type") + " " + s.getString("city") + " " + s.getString("police_station"));
        assertEquals("2 3 8", s.getString("visitor_state") + " " + s.getString("visitor_region") + " " + s.getString("visitor_city"));
        assertEquals("2026-12-10 14:05+05:30", s.getString("arrivaled_at"));
        assertEquals("2026-12-12 09:30+05:30", s.getString("Departured_at"));
        // The address is the typed line followed by the police station, district and state fields,
        // in that order and with exactly this spacing.
        assertEquals("14 Mall Road\n Police Station: Kotwali Almora\n District: Almora\n State:Uttarakhand", s.getString("visitor_address"));
        JSONObject data = new JSONObject(s.getString("files_data"));
        // files_data maps each uploaded file name to its metadata; the visitor picture and the ID
        // proof carry different kinds.
        assertEquals("PA ID", data.getJSONObject("tenant_pic.jpg").get("kind") + " " + data.getJSONObject("tenant_identification.jpg").get("kind"));
        assertCropped(s);
        // Both pictures must stay in app storage even though external storage is mounted here.
        assertPrivate(home);
    }

    @Test
    public void tenantIsIntimated() throws Exception {
        // not mounted: the camera writes through InternalStorageContentProvider into app storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HomeActivity home = registeredHome();
        View f = open(home, R.id.btnTenant, "TenantFragment");
        assertEquals("Tenant Intimation", text(f, R.id.tenantTitle));
        fill(f, "Suresh Bisht", "Adhar Card", "Garhwal", "Haridwar", "Kotwali Haridwar");
        // This time the camera supplies the tenant picture, the reverse of the hotel test, so with
        // storage unmounted the camera output has to land in app storage.
        image(home, f, R.id.tenantImageView, true);
        image(home, f, R.id.identificationImageView, false);
        click(f, R.id.btnSubmitTenantInfo);

        JSONObject s = submitted(home, "tenant");
        assertEquals("Suresh Bisht AC 2 3", s.getString("visitor_name") + " " + s.getString("visitor_id_type") + " "
                + s.getString("city") + " " + s.getString("police_station"));
        assertCropped(s);
        // The camera picture is read from getFilesDir, where the unmounted case puts it.
        assertTrue(new File(home.getFilesDir(), "tenant_pic.jpg").length() > 0);
    }

    @Test
    public void servantIsIntimatedAndListedInCheckStatus() throws Exception {
        HomeActivity home = registeredHome();
        View f = open(home, R.id.btnEmployee, "ServantIntimationFragment");
        assertEquals("Servant / Employee Intimation", text(f, R.id.tenantTitle));
        fill(f, "Kamla Devi", "Voter ID Card", "Kumaon", "Nainital", "Mallital");
        image(home, f, R.id.identificationImageView, true);
        image(home, f, R.id.tenantImageView, false);
        click(f, R.id.btnSubmitTenantInfo);
        JSONObject s = submitted(home, "servant");
        // This runs with external storage mounted by @Before, unlike the tenant test.
        assertPrivate(home);
        assertEquals("Kamla Devi VC 4 5", s.getString("visitor_name") + " " + s.getString("visitor_id_type") + " "
                + s.getString("city") + " " + s.getString("police_station"));
        assertCropped(s);

        // Check Status needs a password: set one in the profile's security section, then list
        click(fragmentView(home, "HomeLaunchFragment"), R.id.btnSetPassword);
        View p = fragmentView(home, "ProfileDetailFragment");
        // btnCheckStatus23 opens the security section, where the password is set.
        click(p, R.id.btnCheckStatus23);
        type(p, R.id.newPassword, "kamla123");
        type(p, R.id.confirmPassword, "kamla123");
        click(p, R.id.btnSecurityInfo);
        // The alert text is polled because the reply arrives asynchronously.
        waitFor(() -> "Password set successfully".equals(alert()));
        click(fragmentView(home, "HomeLaunchFragment"), R.id.btnCheckStatus);
        RecyclerView list = logIntoStatus(fragmentView(home, "StatusFragment"), "kamla123");
        waitFor(() -> list.getChildCount() == 1);
        // The row title is the stored id with its first two characters replaced by "SV-".
        assertEquals("SV-" + s.getString("id").substring(2), text(list.getChildAt(0), R.id.tvAppName));
        assertTrue(text(list.getChildAt(0), R.id.tvReported).startsWith("Applied an employee verification on "));
    }

    @Test
    public void formsRefuseMissingValues() throws Exception {
        HomeActivity home = registeredHome();
        View f = open(home, R.id.btnHotelVerify, "HotelVerificationFragment");
        // Fields are listed in the order the form checks them. hotel[i] is the snackbar expected
        // while ids[i] is still blank, so the two arrays must line up index by index (15 each).
        int[] ids = {R.id.tenant_name, R.id.visitorDOB, R.id.proofSerialNumber, R.id.tenantAddress, R.id.etDistrict,
                R.id.etState, R.id.etPoliceStation, R.id.tenantVillage, R.id.tenantPO, R.id.tenantPIN,
                R.id.tenantContactNumber, R.id.visitorInDate, R.id.visitorInTime, R.id.visitorOutDate, R.id.visitorOutTime};
        String[] hotel = ("check visitor name,check visitor DOB,check Proof number,check visitor Address,enter District,"
                + "enter State,enter Police Station,check visitor Village,check visitor PO,check visitor PIN,check visitor "
                + "Contact Number,check Visitor In Date,check Visitor In Time,check Visitor Out Date,check Visitor Out Time").split(",");
        // Each pass submits with field i still empty, then types "12" into it so the next submit
        // moves on to field i+1; "12" gets past the date and time fields too.
        for (int i = 0; i < ids.length; i++) {
            submit(f, "Please " + hotel[i]);
            type(f, ids[i], "12");
        }
        // Once all text is present, the ID proof image is checked first, then the visitor image,
        // then the station.
        submit(f, "Image ID Proof Required");
        image(home, f, R.id.identificationImageView, true);
        submit(f, "Visitor Image Required");
        image(home, f, R.id.tenantImageView, false);
        submit(f, "Select City or Police Station");

        // The test goes back to home; the tenant form must then still open while the tenant
        // request fails.
        home.onBackPressed();
        View[] tenant = new View[1];
        whileFailing("tenant", () -> tenant[0] = open(home, R.id.btnTenant, "TenantFragment"));
        f = tenant[0];
        ids = new int[]{R.id.tenant_name, R.id.tenantContactNumber, R.id.tenantAddress, R.id.tenantVillage,
                R.id.tenantPO, R.id.tenantPIN, R.id.proofSerialNumber};
        // The tenant form checks the name first. Once all seven text fields are set, it asks for
        // the ID proof and then the photo.
        submit(f, "Please enter Name");
        for (int id : ids) type(f, id, "12");
        submit(f, "Image ID Proof Required");
        image(home, f, R.id.identificationImageView, false);
        submit(f, "Photo Required");
        image(home, f, R.id.tenantImageView, true);
        // A region alone is not enough: the city/station snackbar stays until both city and
        // station are chosen.
        choose(f, R.id.getRegion, "Garhwal");
        submit(f, "Select City or Police Station");
        choose(f, R.id.getCity, "Haridwar");
        choose(f, R.id.getPoliceStation, "Kotwali Haridwar");
        // This last submit ends in the retry alert. The loop below confirms that no hoteldata or
        // tenant record has this device's imeiNumber as owner.
        failsWith(f, R.id.btnSubmitTenantInfo, "Please try again,or check all values are valid");
        for (String kind : new String[]{"hoteldata", "tenant"})
            for (JSONObject s : backend.stored(kind)) assertTrue(!s.getString("owner").equals(LaunchFragmentMain.imeiNumber));
    }

    @Test
    public void intimationPdfIsDownloaded() throws Exception {
        HomeActivity home = registeredHome();
        // The download controls sit in the activity toolbar, not in a fragment.
        View bar = home.findViewById(R.id.toolbar);
        click(bar, R.id.btnDownloadFile);
        assertEquals("Please Enter Value", alert());

        // The serial is upper-cased before lookup: tv999999 is reported as TV999999.
        type(bar, R.id.downloadDocument, "tv999999");
        click(bar, R.id.btnDownloadFile);
        waitFor(() -> "No tenant, employee or hotel intimation found with serial TV999999".equals(alert()));
        // With the intimation request failing, the download must end in its failure alert.
        whileFailing("intimation", () -> failsWith(bar, R.id.btnDownloadFile, "Download failed, please try again"));

        // a servant intimation of this user, stored at the stand-in with the user's token
        String id = post("servant", "visitor_name=Kamla+Devi&contact=9412000004&city=4&police_station=5").getString("id");
        // The serial is typed in lower case again; the PDF is still named with id as returned by
        // post.
        type(bar, R.id.downloadDocument, id.toLowerCase());
        // the PDF cannot be written: a plain file stands where its folder should be
        File folder = new File(Environment.getExternalStorageDirectory(), "UttrakhandPolice");
        // createNewFile returns true only if nothing existed at the path, so this also checks that
        // no folder was left over.
        assertTrue(folder.createNewFile());
        failsWith(bar, R.id.btnDownloadFile, "Download failed, please try again");
        // A failed write must not start a viewer.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Removing the plain file lets the next click create the folder and write the PDF.
        assertTrue(folder.delete());
        click(bar, R.id.btnDownloadFile);
        Intent[] view = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it in view[0] for the
        // checks below.
        waitFor(() -> (view[0] = shadowOf(home).getNextStartedActivity()) != null);
        File pdf = new File(Environment.getExternalStorageDirectory(), "UttrakhandPolice/" + id + ".pdf");
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view[0].getAction() + " " + view[0].getType());
        assertEquals(Uri.fromFile(pdf), view[0].getData());
        // ISO-8859-1 maps each byte to one char, so the %PDF header check works whatever bytes
        // follow it.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** Taps the button: the progress dialog shows, then goes, and an alert with this message follows it. */
    private static void failsWith(View root, int button, String message) {
        click(root, button);
        // The test waits for an AlertDialog so that it looks past the progress dialog shown while
        // the request runs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(message, alert());
        assertTrue(!progressShowing());
    }

    /** Both pictures were kept in app storage, none in shared external storage. */
    private static void assertPrivate(HomeActivity home) {
        // For each name, the file must be absent from the external storage root and non-empty in
        // getFilesDir.
        for (String name : new String[]{"tenant_pic.jpg", "tenant_identification.jpg"})
            assertTrue(name, !new File(Environment.getExternalStorageDirectory(), name).exists() && new File(home.getFilesDir(), name).length() > 0);
    }

    private static void submit(View form, String snackbar) {
        assertEquals(snackbar, snackbarAfterClick(form, R.id.btnSubmitTenantInfo));
    }

    /** The tenant / servant form's text fields, ID proof type and police station. */
    private static void fill(View f, String name, String proof, String region, String city, String station) {
        // Both forms get the same seven fields and fixed values; only name, proof, region, city
        // and station vary per test.
        int[] ids = {R.id.tenant_name, R.id.tenantContactNumber, R.id.tenantAddress, R.id.tenantVillage, R.id.tenantPO,
                R.id.tenantPIN, R.id.proofSerialNumber};
        String[] values = {name, "9412000005", "House 7, Canal Road", "Jwalapur", "Jwalapur", "249407", "ID-4471"};
        for (int i = 0; i < ids.length; i++) type(f, ids[i], values[i]);
        choose(f, R.id.identificationSpinner, proof);
        // Region, city and station are chosen in turn, because each list is filled from the
        // previous choice.
        choose(f, R.id.getRegion, region);
        choose(f, R.id.getCity, city);
        choose(f, R.id.getPoliceStation, station);
    }

    /** Gallery (a picked file) or camera (writes a 300x300 JPEG where asked), then CropImage on the fragment's intent. */
    private static void image(HomeActivity home, View form, int slot, boolean camera) throws Exception {
        click(form, slot);
        // Tapping the slot opens a chooser dialog, and its take_picture or gallery view picks the
        // source.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.take_picture : R.id.gallery).performClick();
        ShadowActivity a = shadowOf(home);
        // The fragment asks for a result, so its intent is read with
        // getNextStartedActivityForResult.
        Intent asked = a.getNextStartedActivityForResult().intent;
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        // picked.jpg in the cache is written only in the gallery case.
        File picked = new File(home.getCacheDir(), "picked.jpg");
        // (the descriptor is left open: closing one needs --add-opens java.base/java.io under JDK 17)
        writeJpeg(camera ? new FileOutputStream(home.getContentResolver().openFileDescriptor(
                (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w").getFileDescriptor()) : new FileOutputStream(picked), 300, 300);
        // A camera result carries no data, since the picture is already at EXTRA_OUTPUT; a gallery
        // result carries the picked file's Uri.
        a.receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picked)));
        // The fragment answers the picture result by starting CropImage.
        Intent crop = a.getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // CropImage really runs with the fragment's intent, and its result code and intent are
        // handed back as if it had finished.
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        a.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idling the main looper lets the result be handled before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) form.findViewById(slot)).getDrawable());
    }

    /** The dialog's ID names the stored submission; the form is gone and home is shown. */
    private static JSONObject submitted(HomeActivity home, String kind) {
        JSONObject s = storedFromAlert(kind, "Submitted successfully with ID : ");
        // The home fragment must be present once the submission is done.
        assertNotNull(fragmentView(home, "HomeLaunchFragment"));
        return s;
    }

    /** Both uploads as the backend serves them: the 300x300 pictures cropped to 3:2. */
    private static void assertCropped(JSONObject s) throws Exception {
        for (String part : new String[]{"files[1]", "files[2]"}) {
            // Each upload is fetched over HTTP from the backend's media path; files[1] and
            // files[2] are the two pictures.
            BufferedImage img = ImageIO.read(new URL(backend.baseUrl() + "media/" + s.getString(part)));
            // 300x300 becomes 300x200: the full width is kept and the height is cut to two thirds.
            assertEquals("300x200", img.getWidth() + "x" + img.getHeight());
        }
    }
}
