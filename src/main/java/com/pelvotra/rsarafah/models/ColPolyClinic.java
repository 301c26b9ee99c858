package com.pelvotra.rsarafah.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of polyclinics, under the PolyClinic and ScheduleDoctor keys.
 * LastPage is at least 1; pages start at 1.
 */
public class ColPolyClinic {

    @Expose
    @SerializedName("LastPage")
    private int lastPage;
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
     * One polyclinic. Also the element type of the PolyClinicAll list.
     */
    public static class Data implements Parcelable {

        @Expose
        @SerializedName("Id")
        private String id;
        @Expose
        @SerializedName("Name")
        private String name;

        public Data() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Data(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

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

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }
    }
}
