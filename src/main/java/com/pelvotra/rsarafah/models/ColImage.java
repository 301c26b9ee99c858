/*
 * Carries one image record that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. The Parcel constructor and writeToParcel move the same seven fields in the same
 * order. CREATOR is the hook Android uses to rebuild an instance from a Parcel.
 */
package com.pelvotra.rsarafah.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColImage implements Parcelable {
    @SerializedName("Id")
    public int Id;

    @SerializedName("IdIrigasi")
    public int IdIrigasi;

    @SerializedName("Image")
    public String Image;

    @SerializedName("ImageResult")
    public String ImageResult;

    @SerializedName("Desc")
    public String Desc;

    @SerializedName("Latitude")
    public int Latitude;

    @SerializedName("Longitude")
    public int Longitude;

    /**
     * Sets only id, image and description; the other fields keep Java defaults, 0 for the ints and
     * null for the strings, until set.
     */
    public ColImage(int id, String image, String desc)
    {
        this.Image = image;
        this.Desc = desc;
        this.Id = id;
    }

    public ColImage()
    {
    }

    /**
     * Reads must follow writeToParcel's order exactly: two ints, three strings, then two ints.
     * Swapping any pair would put one field's data into another.
     */
    protected ColImage(Parcel in) {
        Id = in.readInt();
        IdIrigasi = in.readInt();
        Image = in.readString();
        ImageResult = in.readString();
        Desc = in.readString();
        Latitude = in.readInt();
        Longitude = in.readInt();
    }

    public static final Creator<ColImage> CREATOR = new Creator<ColImage>() {
        @Override
        public ColImage createFromParcel(Parcel in) {
            return new ColImage(in);
        }

        @Override
        public ColImage[] newArray(int size) {
            // Returns an array of nulls of the requested length for Android to fill.
            return new ColImage[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIdIrigasi() {
        return IdIrigasi;
    }

    public void setIdIrigasi(int idIrigasi) {
        IdIrigasi = idIrigasi;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImageResult() {
        return ImageResult;
    }

    public void setImageResult(String imageResult) {
        ImageResult = imageResult;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getLatitude() {
        return Latitude;
    }

    public void setLatitude(int latitude) {
        Latitude = latitude;
    }

    public int getLongitude() {
        return Longitude;
    }

    public void setLongitude(int longitude) {
        Longitude = longitude;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written so that readString gives null back, which keeps the field order
        // intact.
        dest.writeInt(Id);
        dest.writeInt(IdIrigasi);
        dest.writeString(Image);
        dest.writeString(ImageResult);
        dest.writeString(Desc);
        dest.writeInt(Latitude);
        dest.writeInt(Longitude);
    }
}
