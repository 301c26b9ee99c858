/*
 * Launches the system image-capture intent once, when the activity is first created. It then turns
 * the bitmap returned in the result's "data" extra into a JPEG in the app's private files
 * directory and returns that file's path. The result is set to cancelled before anything else, so
 * only the path that reaches the second setResult reports success.
 */
package com.pelvotra.rsarafah;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one picture with the device's camera app and hands its file back to the caller as the
 * absolute path under "FileImage". A cancelled or failed capture returns RESULT_CANCELED.
 */
public class CameraKit extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after the activity is recreated, the capture started earlier is
        // still pending, and starting it again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // The millisecond clock in the name keeps successive captures from overwriting each
            // other.
            File file = new File(getFilesDir(), "camera-" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 90 is the JPEG quality on the 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("FileImage", file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
