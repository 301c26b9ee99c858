package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The code sent for a forgotten password, with the account's email.
 */
public class ColCodeForgotPassword {

    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("Email")
    private String email;

    public int getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

}
