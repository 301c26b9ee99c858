/*
 * Gson maps one page of history onto this class through the @SerializedName keys, and each Data
 * entry can then be written into a Parcel and rebuilt from it. Every field carries @Expose, so a
 * Gson limited to exposed fields still fills them all. The Parcel constructor and writeToParcel
 * must stay in step, because both handle the four strings by position.
 */
package com.pelvotra.rsarafah.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of past check-ups.
 * LastPage is at least 1; pages start at 1.
 */
public class ColHistoryCheck {

    /**
     * A plain int, so a response without LastPage leaves it at 0, not null.
     */
    @Expose
    @SerializedName("LastPage")
    private int lastPage;
    /**
     * Gson leaves this null when the response has no Data key, so callers must check it before
     * iterating.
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
     * One check-up. DateOutCheck is empty, not null, while the patient is still in.
     */
    public static class Data implements Parcelable {

        @Expose
        @SerializedName("Id")
        private String id;
        @Expose
        @SerializedName("RoomService")
        private String roomService;
        @Expose
        @SerializedName("DateChek")
        private String dateChek;
        @Expose
        @SerializedName("DateOutCheck")
        private String dateOutCheck;

        /**
         * Gson can build entries through this no-arg constructor; the Parcel path uses the other
         * one.
         */
        public Data() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Data(Parcel in) {
            // The Parcel stores no field names, so moving one read would quietly hand each later
            // string to the wrong field.
            id = in.readString();
            roomService = in.readString();
            dateChek = in.readString();
            dateOutCheck = in.readString();
        }

        /**
         * Android finds this field by name when it unparcels, so it must stay public, static and
         * named CREATOR.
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

        public String getRoomService() {
            return roomService;
        }

        public String getDateChek() {
            return dateChek;
        }

        public String getDateOutCheck() {
            return dateOutCheck;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A new field needs a write here and a read at the same position in the Parcel
            // constructor.
            dest.writeString(id);
            dest.writeString(roomService);
            dest.writeString(dateChek);
            dest.writeString(dateOutCheck);
        }
    }
}
