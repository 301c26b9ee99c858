/*
 * Models a paged reply read by Gson: the last page number and a list of Data entries. Data is also
 * Parcelable, so one entry can travel in an Intent extra, as ComplainDetail receives it. A Parcel
 * carries no field names, so the Parcel constructor and writeToParcel must list the same fields
 * with the same types in the same order. CREATOR is how Android rebuilds an entry from a Parcel.
 */
package com.pelvotra.rsarafah.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of complaints, or of one complaint's messages.
 * LastPage is at least 1; pages start at 1.
 */
public class ColComplain {

    /**
     * ComplainDetail keeps requesting pages while its page number is below this value.
     */
    @Expose
    @SerializedName("LastPage")
    private int lastPage;
    /**
     * Gson leaves this null when the Data key is missing from the reply.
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
     * One complaint or message. FileImage is empty, not null, when there is no picture;
     * FlagEntry is "1" when the user sent it.
     */
    public static class Data implements Parcelable {

        @Expose
        @SerializedName("Id")
        private String id;
        @Expose
        @SerializedName("ComplainType")
        private String complainType;
        @Expose
        @SerializedName("DateComplain")
        private String dateComplain;
        @Expose
        @SerializedName("ReadComplain")
        private String readComplain;
        @Expose
        @SerializedName("FileImage")
        private String fileImage;
        /**
         * An int on the wire; Gson fails the parse if the server sends a value that is not a
         * number here.
         */
        @Expose
        @SerializedName("CountMessage")
        private int countMessage;
        @Expose
        @SerializedName("FlagEntry")
        private String flagEntry;
        @Expose
        @SerializedName("ContentComplain")
        private String contentComplain;

        /**
         * The no-argument constructor gives Gson a way to create an instance before it fills the
         * fields.
         */
        public Data() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Data(Parcel in) {
            id = in.readString();
            complainType = in.readString();
            dateComplain = in.readString();
            readComplain = in.readString();
            fileImage = in.readString();
            // readInt pairs with writeInt for the one int field; the string fields may be null,
            // since writeString and readString carry null.
            countMessage = in.readInt();
            flagEntry = in.readString();
            contentComplain = in.readString();
        }

        /**
         * Android looks up a public static field with exactly this name when it reads the
         * parcelable extra.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                // The array comes back filled with nulls; Android fills it entry by entry.
                return new Data[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getComplainType() {
            return complainType;
        }

        public String getDateComplain() {
            return dateComplain;
        }

        public String getReadComplain() {
            return readComplain;
        }

        public String getFileImage() {
            return fileImage;
        }

        public int getCountmessage() {
            return countMessage;
        }

        public String getFlagEntry() {
            return flagEntry;
        }

        public String getContentComplain() {
            return contentComplain;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A new field must be added here and in the Parcel constructor at the same position,
            // or every later field is read from the wrong slot.
            dest.writeString(id);
            dest.writeString(complainType);
            dest.writeString(dateComplain);
            dest.writeString(readComplain);
            dest.writeString(fileImage);
            dest.writeInt(countMessage);
            dest.writeString(flagEntry);
            dest.writeString(contentComplain);
        }
    }
}
