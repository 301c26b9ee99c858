package com.pelvotra.rsarafah.models;

/**
 * The PolyClinicDetail payload. None of its content is read.
 */
public class ColPolyClinicDetail {

    public static class Data {
    }
}
