package com.pelvotra.rsarafah.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Returned by getSharedPreference when the key is not set. Its one caller uses the value as
     * the title of the picture chooser.
     */
    private static final String DEFAULT_PREFERENCE = "Pilih Gambar";

    public static CharSequence fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Reads a string from the app's default shared preferences.
     */
    public static String getSharedPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, DEFAULT_PREFERENCE);
    }

    /**
     * Copies the file at path into the app's files directory under fileName, replacing any file
     * of that name. Returns the copy's absolute path, or null when path is null or the copy fails.
     */
    public static String CopyFileDrawables(Context context, String path, String fileName) {
        if (path == null) {
            return null;
        }
        File target = new File(context.getFilesDir(), fileName);
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }

    /**
     * Shows the picture at a URL or file path in a full-screen dialog; back closes it.
     */
    public static void imageZoom(Context context, String imageUrlOrPath) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.setContentView(imageView);
        Glide.with(context).load(imageUrlOrPath).into(imageView);
        dialog.show();
    }
}
