// Stand-in for the simple-crop-image library (eu.janmuller.android.simplecropimage), which no
// registry serves. It keeps the library's entry point and extras and does the crop without a UI.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Reads the image at IMAGE_PATH, crops its centre to ASPECT_X:ASPECT_Y, writes it back to the same
 * path as JPEG and finishes with RESULT_OK and IMAGE_PATH; on failure RESULT_CANCELED. With SCALE
 * the image is first sampled down so its longer side is at most about 1024 px.
 */
public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            if (intent.getBooleanExtra(SCALE, false)) {
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                    options.inSampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            if (source == null) {
                throw new IllegalArgumentException("Cannot decode " + path);
            }
            // Only the aspect extras are read here. The library also takes outputX and outputY to
            // size the cropped image, and this stub ignores both.
            int aspectX = intent.getIntExtra(ASPECT_X, 0);
            int aspectY = intent.getIntExtra(ASPECT_Y, 0);
            int w = source.getWidth(), h = source.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) w * aspectY > (long) h * aspectX) {
                    w = Math.max(1, h * aspectX / aspectY);
                } else {
                    h = Math.max(1, w * aspectY / aspectX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            FileOutputStream out = new FileOutputStream(path);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } catch (Exception e) {
            Log.e("CropImage", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
