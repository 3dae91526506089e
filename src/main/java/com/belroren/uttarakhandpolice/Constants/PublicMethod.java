/*
 * Static helpers used across the forms: a long Snackbar, a single-button modal alert, a jump to
 * this app's system settings page, JPEG downscaling of an image file, and turning a picked URI
 * into a local file path. compressImage decodes twice, first only the bounds to choose a
 * power-of-two sample size, then the pixels, and writes the result into the files directory.
 * getPathFromURI tries the file scheme, then a provider's data column, and finally copies the
 * stream into the cache directory.
 */
package com.belroren.uttarakhandpolice.Constants;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers shared by the screens: messages, the app settings page and image/file paths.
 */
public class PublicMethod {

    public static void getSnackBar(String message, CoordinatorLayout coordinatorLayout) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    public static void alertDialogBuilder(Context context, String message) {
        // Modal alert with only an OK button; setCancelable(false) means back or outside taps do
        // not close it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens this app's page in the system settings, where denied permissions can be granted.
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Writes a JPEG copy of the image at path, its longer side at most about 1024 px, into app
     * storage and returns the copy's path. If the file can't be decoded, the path is returned as is.
     */
    public static String compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled in. If the file cannot be opened or read they stay at -1, the loop below does not
        // run, the full decode returns null and the original path is returned.
        decode(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits in 1024. Example: 4000×3000 gives
        // 4000, then 2000, then 1000 at size 4, so the decoded bitmap is 1000×750.
        while (longer / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        // Must be reset before the second decode, otherwise it would again return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            // createTempFile adds a unique number between "IMG_" and ".jpg", so repeated calls do
            // not overwrite each other's copies.
            File file = File.createTempFile("IMG_", ".jpg", context.getFilesDir());
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            Log.e("PublicMethod", "compressImage", e);
            return path;
        } finally {
            // Runs after the return value is computed on both paths; the bitmap is no longer
            // needed once written or once the write fails.
            bitmap.recycle();
        }
    }

    /**
     * Opens a new stream per call because a consumed stream cannot be decoded a second time; any
     * error becomes null.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * File path behind a picked uri: file:// gives its path; content:// gives the provider's
     * _data column, or else a copy of the stream in the cache dir under the display name.
     */
    public static String getPathFromURI(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The _data column is used only when it is present, non-null and points at an
                    // existing file; otherwise the code falls through to copying the stream.
                    if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                        String path = cursor.getString(data);
                        cursor.close();
                        return path;
                    }
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0) {
                        name = cursor.getString(display);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("PublicMethod", "getPathFromURI query", e);
        }
        if (name == null) {
            // Without a display name, the last path segment is used, and "file" if there is none.
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        }
        // The millisecond prefix keeps successive copies of the same name apart; new
        // File(name).getName() strips any directory parts from the name so the copy stays inside
        // the cache dir.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(name).getName());
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.e("PublicMethod", "getPathFromURI copy", e);
            // On any open or copy failure the caller gets null, not a path.
            return null;
        }
        return file.getPath();
    }
}
