/*
 * Gson model of one complaint type: an id and its label, read from the key "Jenis". Neither value
 * has a setter, so both stay as parsed.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One kind of complaint the user can pick.
 */
public class ColComplainType {

    @Expose
    @SerializedName("Id")
    private String id;
    @Expose
    @SerializedName("Jenis")
    private String jenis;

    public String getId() {
        return id;
    }

    public String getJenis() {
        return jenis;
    }

}
