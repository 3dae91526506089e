/*
 * Serves a single fixed file in the app's private files directory so that an outside camera app
 * can write a captured photo into it through a content URI. Every URI opens the same file, whose
 * name is read from the static HotelVerificationFragment.TEMP_PHOTO_FILE_NAME at each call, so the
 * caller must set that name before launching the camera. Querying, inserting, deleting and
 * updating are refused.
 */
package com.belroren.uttarakhandpolice.Constants;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.belroren.uttarakhandpolice.HotelVerification.HotelVerificationFragment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write its picture into app storage. The file is
 * HotelVerificationFragment.TEMP_PHOTO_FILE_NAME in getFilesDir(), the same file the fragment crops
 * and uploads.
 */
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * Passed as the camera's EXTRA_OUTPUT; the path after the authority is ignored by openFile.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.belroren.uttarakhandpolice.internal/");

    /**
     * Built on each call because TenantFragment reassigns TEMP_PHOTO_FILE_NAME per image slot;
     * caching the File would send a later photo into the wrong slot's file.
     */
    private File photoFile() {
        return new File(getContext().getFilesDir(), HotelVerificationFragment.TEMP_PHOTO_FILE_NAME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode containing "w" (for example "w" or "rw") opens for read-write, creating the
        // file if needed and truncating it so an older, larger photo leaves no trailing bytes; "r"
        // opens read-only.
        int fileMode = mode.contains("w")
                ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
                : ParcelFileDescriptor.MODE_READ_ONLY;
        return ParcelFileDescriptor.open(photoFile(), fileMode);
    }

    @Override
    public String getType(Uri uri) {
        // The type is reported as JPEG for every URI, whatever the file holds.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }
}
