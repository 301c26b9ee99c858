/*
 * Gson parses each schedule day together with its nested Detail rows. Data implements
 * ParentListItem, so the expandable list module can show a day as a parent row with its Detail
 * entries as child rows. The module gets the children from getChildItemList and the starting state
 * from isInitiallyExpanded. Neither class is Parcelable or has setters, so their values come only
 * from parsing.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvotra.rsarafah.libmoduleExpandable.Model.ParentListItem;

import java.util.List;

/**
 * Holds the schedule types; the outer class itself carries nothing.
 */
public class ColScheduleDoctor {

    /**
     * One schedule day; its children are the doctors on duty. Detail is also the element type
     * of the ScheduleDoctorDetail list.
     */
    public static class Data implements ParentListItem {

        @Expose
        @SerializedName("DateSchedule")
        private String dateSchedule;
        /**
         * A count kept as text; nothing here checks it against the size of the Detail list.
         */
        @Expose
        @SerializedName("TotalEmploye")
        private String totalEmploye;
        /**
         * Null when the Detail key is absent, and getChildItemList passes that null straight to
         * the list module.
         */
        @Expose
        @SerializedName("Detail")
        private List<Detail> detail;

        public String getDateSchedule() {
            return dateSchedule;
        }

        public String getTotalEmploye() {
            return totalEmploye;
        }

        /**
         * Hands back the parsed list itself, not a copy, so changes made through it alter this
         * day.
         */
        @Override
        public List<Detail> getChildItemList() {
            return detail;
        }

        @Override
        public boolean isInitiallyExpanded() {
            // Every day starts collapsed, so its doctors stay hidden until it is expanded.
            return false;
        }

        public static class Detail {

            @Expose
            @SerializedName("Empid")
            private String empid;
            @Expose
            @SerializedName("EmployeName")
            private String employeName;
            @Expose
            @SerializedName("RoomService")
            private String roomService;
            @Expose
            @SerializedName("Profesi")
            private String profesi;
            /**
             * Start and end times are plain strings; no parsing or order check happens here.
             */
            @Expose
            @SerializedName("TimeStart")
            private String timeStart;
            @Expose
            @SerializedName("TimeEnd")
            private String timeEnd;

            public String getEmpid() {
                return empid;
            }

            public String getEmployeName() {
                return employeName;
            }

            public String getRoomService() {
                return roomService;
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
