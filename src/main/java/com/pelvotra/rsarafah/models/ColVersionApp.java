package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The newest app version the server offers.
 */
public class ColVersionApp {

    @Expose
    @SerializedName("VersionCode")
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

}
