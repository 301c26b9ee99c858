/*
 * Gson fills one page of registrations from a LastPage count and a Data list, and each Data entry
 * can be written into a Parcel and rebuilt from it. The six strings go out and come back in one
 * fixed order: id, service date, doctor, room, confirm flag and payment method. Every field
 * carries @Expose, so a Gson limited to exposed fields still reads them all. No setters exist, so
 * after parsing only the Parcel constructor sets these fields.
 */
package com.pelvotra.rsarafah.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of online registrations, under the Queue and RegisterOnline keys.
 * LastPage is at least 1; pages start at 1.
 */
public class ColQueue {

    /**
     * A plain int, so a missing LastPage reads as 0 rather than null.
     */
    @Expose
    @SerializedName("LastPage")
    private int lastPage;
    /**
     * Stays null if the Data key is missing.
     */
    @Expose
    @SerializedName("Data")
    private ArrayList<Data> data;

    public int getLastPage() {
        return lastPage;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One registration. Confirm is "1" once the visit has taken place.
     */
    public static class Data implements Parcelable {

        @Expose
        @SerializedName("Id")
        private String id;
        @Expose
        @SerializedName("DateService")
        private String dateService;
        @Expose
        @SerializedName("DoctorVisit")
        private String doctorVisit;
        @Expose
        @SerializedName("RoomService")
        private String roomService;
        /**
         * Kept as text, so the check against "1" is a string comparison, not a numeric one.
         */
        @Expose
        @SerializedName("Confirm")
        private String confirm;
        @Expose
        @SerializedName("MethodePay")
        private String methodePay;

        /**
         * Used by Gson; the Parcel path goes through the protected constructor instead.
         */
        public Data() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Data(Parcel in) {
            // Reads match writeToParcel only by position; reading confirm before roomService would
            // swap those two values without any error.
            id = in.readString();
            dateService = in.readString();
            doctorVisit = in.readString();
            roomService = in.readString();
            confirm = in.readString();
            methodePay = in.readString();
        }

        /**
         * Android looks this field up by name when it unparcels, so it must stay public, static
         * and called CREATOR.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getDateService() {
            return dateService;
        }

        /**
         * Returns doctorVisit; callers reach it under this lower-case spelling.
         */
        public String getDoctorvisit() {
            return doctorVisit;
        }

        public String getRoomService() {
            return roomService;
        }

        public String getConfirm() {
            return confirm;
        }

        public String getMethodePay() {
            return methodePay;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null field is written as null, and the matching readString gives null back.
            dest.writeString(id);
            dest.writeString(dateService);
            dest.writeString(doctorVisit);
            dest.writeString(roomService);
            dest.writeString(confirm);
            dest.writeString(methodePay);
        }
    }
}
