/*
 * Gson fills one page of today's schedule from a LastPage count and a Data list. Each Data row
 * holds four plain strings with no setters and no Parcelable support.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of today's doctor schedule.
 * LastPage is at least 1; pages start at 1.
 */
public class ColScheduleToday {

    /**
     * A plain int, so a missing LastPage reads as 0.
     */
    @Expose
    @SerializedName("LastPage")
    private int lastPage;
    /**
     * Null when the Data key is absent, so check it before iterating.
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
     * One doctor on duty today.
     */
    public static class Data {

        @Expose
        @SerializedName("Profesi")
        private String profesi;
        @Expose
        @SerializedName("Employee")
        private String employee;
        @Expose
        @SerializedName("Nametime")
        private String nametime;
        @Expose
        @SerializedName("Name")
        private String name;

        public String getProfesi() {
            return profesi;
        }

        public String getEmployee() {
            return employee;
        }

        public String getNametime() {
            return nametime;
        }

        public String getName() {
            return name;
        }
    }
}
