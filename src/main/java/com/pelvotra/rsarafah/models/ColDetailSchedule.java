/*
 * Gson model of a paged schedule reply that plugs into ExpandableRecyclerAdapter. Each Data day is
 * a ParentListItem whose children are DataDetailSchedule entries, the doctors on duty that day.
 * isInitiallyExpanded returns false, so each day starts as its name alone until tapped.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvotra.rsarafah.libmoduleExpandable.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a polyclinic's schedule, one row per weekday.
 * LastPage is at least 1; pages start at 1.
 */
public class ColDetailSchedule {

    /**
     * A caller paging through the schedule keeps requesting while its page number is below this
     * value.
     */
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
     * One weekday; its children are the doctors on duty that day.
     */
    public static class Data implements ParentListItem {

        @Expose
        @SerializedName("DayName")
        private String dayName;
        /**
         * A missing Detail key leaves this null; the expandable adapter treats null as no
         * children, so the day shows alone.
         */
        @Expose
        @SerializedName("Detail")
        private List<DataDetailSchedule> detail;

        public String getDayName() {
            return dayName;
        }

        @Override
        public List<DataDetailSchedule> getChildItemList() {
            return detail;
        }

        /**
         * The adapter reads this once per day object; later toggles are kept in the adapter, not
         * here.
         */
        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }

        public static class DataDetailSchedule {

            @Expose
            @SerializedName("EmployeName")
            private String employeName;
            @Expose
            @SerializedName("Profesi")
            private String profesi;
            /**
             * Start and end times arrive as strings and are shown as sent, with no parsing here.
             */
            @Expose
            @SerializedName("TimeStart")
            private String timeStart;
            @Expose
            @SerializedName("TimeEnd")
            private String timeEnd;

            public String getEmployeName() {
                return employeName;
            }

            public String getProfesi() {
                return profesi;
            }

            public String getTimeStart() {
                return timeStart;
            }

            public String getTimeEnd() {
                return timeEnd;
            }
        }
    }
}
