// Stand-in for com.frosquivel.magicalcamera.MagicalCamera of the MagicalCamera library, which no
// registry serves. Written from this app's calls only: a gallery pick opens the system's content
// picker (ACTION_GET_CONTENT, image/*); resultPhoto copies the picked image into the app's cache
// dir, and getPhoto returns that file's path.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MagicalCamera {

    private final Activity mActivity;
    private final int mRequestCode;
    private String mPhotoPath;

    public MagicalCamera(Activity activity, int requestCode, MagicalPermissions magicalPermissions) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /**
     * Opens the picker for the activity; the result comes back with this camera's request code.
     */
    public void selectedPicture(String headerName) {
        mActivity.startActivityForResult(pickIntent(), mRequestCode);
    }

    /**
     * Opens the picker for the fragment, so the result goes to the fragment's onActivityResult.
     */
    public void selectFragmentPicture(Fragment fragment, String headerName) {
        fragment.startActivityForResult(pickIntent(), mRequestCode);
    }

    /**
     * Copies the picked content into the cache dir. Any other result, or a failed copy, leaves
     * getPhoto null.
     */
    public void resultPhoto(int requestCode, int resultCode, Intent data) {
        mPhotoPath = null;
        if (requestCode != mRequestCode || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        File file = new File(mActivity.getCacheDir(), "magical_photo");
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            mPhotoPath = file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e("MagicalCamera", "resultPhoto: " + e.getMessage());
        }
    }

    public String getPhoto() {
        return mPhotoPath;
    }
}
