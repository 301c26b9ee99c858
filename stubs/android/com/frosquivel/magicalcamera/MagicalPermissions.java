// Stand-in for com.frosquivel.magicalcamera.MagicalPermissions of the MagicalCamera library, which
// no registry serves. Written from this app's calls only. Picking a picture through the system's
// content picker needs no permission, so nothing is requested here; the app's own requests come
// back through the Activity's normal permission result and are only read out.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class MagicalPermissions {

    public MagicalPermissions(Activity activity, String[] permissions) {
    }

    public MagicalPermissions(Fragment fragment, String[] permissions) {
    }

    /**
     * Maps each permission of a permission result to whether it was granted.
     */
    public Map<String, Boolean> permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Boolean> results = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return results;
    }
}
