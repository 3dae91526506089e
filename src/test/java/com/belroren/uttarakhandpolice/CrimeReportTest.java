package com.belroren.uttarakhandpolice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Crime report from home's "Crime Reporting" with photo, audio and video. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrimeReportTest extends AppTestBase {
    /**
     * A fresh directory for each test, removed afterwards; it holds the photo, voice, clip and
     * oversized files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The picker's document source: content://crime.docs/NAME names DIR/NAME (its bytes: openInputStream, see docUri). */
    public static class Docs extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; docUri sets it before
         * building the provider, and every query resolves against the last value set.
         */
        static File dir;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection and selection and answers one row of the two OpenableColumns, display
         * name and size; a missing file still yields its name with length 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            File f = new File(dir, u.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        /**
         * The provider is read-only: each write operation throws.
         */
        @Override public Uri insert(Uri u, ContentValues v) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri u, String s, String[] a) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    @Test
    public void reportWithPhotoAudioAndVideoReachesTheBackend() throws Exception {
        HomeActivity home = registeredHome();
        grantStorage();
        // MediaInfo(2000, 0) gives every media source a 2000 ms duration and no preparation delay,
        // so the picked audio and video can be prepared without real media data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        View form = openForm(home);
        // Each choice reloads the next spinner, so the rows argument is the count expected after
        // the previous lookup; row 0 is the placeholder.
        chooseRow(form, R.id.crimeType, 1, 4);          // Cyber Crime (id 2)
        chooseRow(form, R.id.getRegion, 1, 4);          // Garhwal
        chooseRow(form, R.id.getCity, 1, 4);            // Dehradun: its 2 stations + placeholder
        chooseRow(form, R.id.getPoliceStation, 2, 3);   // Rajpur (id 2)
        type(form, R.id.descriptionCrime, "Phone snatched near the clock tower");

        File photo = tmp.newFile("photo.jpg");
        // 1600 px wide, twice the 800 px width checked after submission, so that check shows a
        // resized copy was uploaded.
        writeJpeg(new FileOutputStream(photo), 1600, 1200);
        // These bytes are not valid media; they only need to come back unchanged from the backend.
        byte[] voice = "ID3 voice note".getBytes(), clip = "ftyp mp4 clip".getBytes();
        Files.write(new File(tmp.getRoot(), "voice.mp3").toPath(), voice);
        Files.write(tmp.newFile("clip.mp4").toPath(), clip);
        pickDocument(home, form, R.id.btnPhoto, "image/*", Uri.fromFile(photo));
        pickDocument(home, form, R.id.btnAudio, "audio/*", docUri(home, "voice.mp3"));
        pickDocument(home, form, R.id.btnVideo, "video/*", Uri.fromFile(new File(tmp.getRoot(), "clip.mp4")));
        // Once an audio and a video are attached, their buttons are disabled.
        assertFalse(form.findViewById(R.id.btnAudio).isEnabled());
        assertFalse(form.findViewById(R.id.btnVideo).isEnabled());
        RecyclerView list = (RecyclerView) form.findViewById(R.id.recyclerViewData);
        // Rows appear in pick order (image, audio, video), and each shows only the layout for its
        // kind.
        waitFor(() -> list.getChildCount() == 3);
        int[] shown = {R.id.layoutImageView, R.id.layoutAudioView, R.id.layoutVideoView};
        for (int i = 0; i < 3; i++)
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(shown[i]).getVisibility());
        ImageView preview = (ImageView) list.getChildAt(0).findViewById(R.id.imageView);
        until(() -> preview.getDrawable() instanceof BitmapDrawable);     // Picasso's fit() needs a width

        // Counting first makes the new record's index equal to the earlier size, whatever records
        // already exist.
        int before = backend.stored("crimedata").size();
        form.findViewById(R.id.btnSubmitCrimeInfo).performClick();
        // A successful submission returns to HomeLaunchFragment.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeLaunchFragment") != null);
        JSONObject s = backend.stored("crimedata").get(before);
        assertEquals("Your report submitted successfully with ID : " + s.getString("id"), alert());
        assertEquals("2", s.getString("crime_type"));
        assertEquals("1", s.getString("city"));
        assertEquals("2", s.getString("police_station"));
        assertEquals("Phone snatched near the clock tower", s.getString("description"));
        // files_data is a JSON string inside the record, keyed by file name, with type codes IM,
        // AU and VI.
        JSONObject filesData = new JSONObject(s.getString("files_data"));
        assertEquals("IM", filesData.getJSONObject("photo.jpg").getString("type"));
        assertEquals("AU", filesData.getJSONObject("voice.mp3").getString("type"));
        assertEquals("VI", filesData.getJSONObject("clip.mp4").getString("type"));
        assertEquals(3, s.getJSONArray("files").length());
        // files[1] to files[3] hold the stored names; media fetches their bytes back from the
        // backend.
        byte[] jpeg = media(s, "files[1]", ".jpg");
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(800, sent.getWidth());           // compressed copy, not the 1600 px original
        assertArrayEquals(voice, media(s, "files[2]", ".mp3"));
        assertArrayEquals(clip, media(s, "files[3]", ".mp4"));
    }

    @Test
    public void permissionOversizedMediaAndMissingStationAreRefused() throws Exception {
        HomeActivity home = registeredHome();
        View form = openForm(home);
        // Tapping an attachment button without storage permission must start the system request
        // and no picker.
        click(form, R.id.btnPhoto);                  // no storage permission yet: the system asks for it
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",   // the system's screen, no picker
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNull(alert());
        // A rationale flag of true is how Robolectric marks an earlier refusal.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(form, R.id.btnPhoto);                  // refused before: the app's own message
        assertEquals("You need to allow access to Storage from Permission", alert());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        grantStorage();
        for (String kind : new String[]{"Video", "Audio"}) {
            // The file's extension is the kind name; the mime type passed to pickDocument decides
            // which button handles it.
            File big = tmp.newFile("big." + kind);
            // 10L << 20 is 10,485,760 bytes, exactly 10 MiB, and the form refuses a file of
            // exactly this size. setLength makes the file without writing its content.
            try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(10L << 20); }
            int button = kind.equals("Video") ? R.id.btnVideo : R.id.btnAudio;
            pickDocument(home, form, button, kind.toLowerCase() + "/*", Uri.fromFile(big));
            assertEquals(kind + " exceed to Limit 10MB", snackbar(form));
            assertTrue(form.findViewById(button).isEnabled());
        }
        // Neither refused file entered the attachment list.
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.recyclerViewData)).getAdapter().getItemCount());

        int before = backend.stored("crimedata").size();
        chooseRow(form, R.id.getRegion, 1, 4);
        chooseRow(form, R.id.getCity, 1, 4);
        // Region and city are chosen but the station stays on its placeholder, so submission is
        // refused.
        assertEquals("Select City or Police Station", snackbarAfterClick(form, R.id.btnSubmitCrimeInfo));
        // Sleeping 300 ms of real time and then idling gives any request that was sent time to
        // reach the backend before the count is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, backend.stored("crimedata").size());

        chooseRow(form, R.id.getPoliceStation, 1, 3);
        // The submit click runs while whileFailing makes the crimedata endpoint fail.
        whileFailing("crimedata", () -> click(form, R.id.btnSubmitCrimeInfo));
        assertTrue(form.findViewById(R.id.btnSubmitCrimeInfo).isEnabled());   // a failed upload lets the user try again
    }

    private static void grantStorage() {
        // Grants both read and write storage to the application, so later picks skip the
        // permission flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Home's Crime Reporting button; waits until the crime types and the full city/station lists loaded. */
    private static View openForm(HomeActivity home) {
        View form = open(home, R.id.btnCrimeReporting, "CrimeFragment");
        // 8 cities and 9 stations are the full lists loaded before any region narrows them.
        waitFor(() -> count(form, R.id.crimeType) == 4 && count(form, R.id.getRegion) == 4
                && count(form, R.id.getCity) == 8 && count(form, R.id.getPoliceStation) == 9);
        // Dialogs raised while loading are cleared, so later checks see only dialogs the test
        // caused.
        ShadowDialog.reset();
        // Drains every activity-for-result started during start-up, so later checks see only the
        // test's own.
        while (shadowOf(home).getNextStartedActivityForResult() != null) { }  // the start-up's own
        return form;
    }

    private static int count(View form, int id) {
        // The count includes the placeholder row.
        return ((Spinner) form.findViewById(id)).getAdapter().getCount();
    }

    /** Selects row pos once the spinner holds rows entries (the previous choice's lookup answered). */
    private static void chooseRow(View form, int id, int pos, int rows) {
        // Waiting first keeps a late reload from replacing the selection; idling then runs the
        // selection listener, which starts the next spinner's lookup.
        waitFor(() -> count(form, id) == rows);
        ((Spinner) form.findViewById(id)).setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** content:// uri of a file in tmp; bytes via registerInputStreamSupplier (a PFD's close needs java.io opened to Robolectric). */
    private Uri docUri(Activity a, String name) {
        // Must be set before the provider is built, since query reads it.
        Docs.dir = tmp.getRoot();
        Robolectric.buildContentProvider(Docs.class).create("crime.docs");
        Uri uri = Uri.parse("content://crime.docs/" + name);
        // Opens a new stream on each read, taking the file's bytes at that moment; a missing file
        // becomes a test failure through AssertionError.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(new File(tmp.getRoot(), name));
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    /** Bytes the backend serves for the file stored under field (checking its extension). */
    private static byte[] media(JSONObject s, String field, String ext) throws Exception {
        String name = s.getString(field);
        assertTrue(name, name.endsWith(ext));
        // try-with-resources closes the stream after readAllBytes.
        try (InputStream in = new URL(backend.baseUrl() + "media/" + name).openStream()) {
            return in.readAllBytes();
        }
    }
}
