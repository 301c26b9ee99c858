/*
 * One room class parsed by Gson, with a nested Facility list, is made Parcelable as a whole.
 * writeToParcel writes the name and bed status, then the facilities through writeTypedList. The
 * Parcel constructor reads them back in that order and rebuilds each Facility through
 * Facility.CREATOR. Facility follows the same pattern with three strings. Any change to a field
 * list has to appear in both the write and the read of the same class, or every later value
 * shifts.
 */
package com.pelvotra.rsarafah.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One room class with its bed status (short HTML) and its facilities.
 */
public class ColRoom implements Parcelable {

    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("StatusBed")
    private String statusBed;
    /**
     * Declared as List; Gson fills it with an ArrayList, and the Parcel constructor also gives
     * back an ArrayList.
     */
    @Expose
    @SerializedName("Facilities")
    private List<Facility> facilities;

    public ColRoom() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ColRoom(Parcel in) {
        name = in.readString();
        statusBed = in.readString();
        // createTypedArrayList returns null when a null list was written, so a null facilities
        // survives a round trip as null.
        facilities = in.createTypedArrayList(Facility.CREATOR);
    }

    /**
     * Android finds this field by name when unparcelling a ColRoom.
     */
    public static final Creator<ColRoom> CREATOR = new Creator<ColRoom>() {
        @Override
        public ColRoom createFromParcel(Parcel in) {
            return new ColRoom(in);
        }

        @Override
        public ColRoom[] newArray(int size) {
            return new ColRoom[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getStatusBed() {
        return statusBed;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(statusBed);
        // Writes the size and then each Facility through its own writeToParcel; a null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(facilities);
    }

    public static class Facility implements Parcelable {

        /**
         * Kept as the string the server sends; nothing here parses it into a number.
         */
        @Expose
        @SerializedName("Qty")
        private String qty;
        @Expose
        @SerializedName("Name")
        private String name;
        @Expose
        @SerializedName("Description")
        private String description;

        public Facility() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Facility(Parcel in) {
            // Same order as Facility.writeToParcel: qty, name, description.
            qty = in.readString();
            name = in.readString();
            description = in.readString();
        }

        /**
         * The outer Parcel constructor passes this to createTypedArrayList to rebuild each
         * facility.
         */
        public static final Creator<Facility> CREATOR = new Creator<Facility>() {
            @Override
            public Facility createFromParcel(Parcel in) {
                return new Facility(in);
            }

            @Override
            public Facility[] newArray(int size) {
                return new Facility[size];
            }
        };

        public String getQty() {
            return qty;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(qty);
            dest.writeString(name);
            dest.writeString(description);
        }
    }
}
