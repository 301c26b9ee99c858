/*
 * Serves as the single envelope Gson fills from a server reply: an error flag and a message, plus
 * many optional payload slots, each bound to its own top-level JSON key. A reply fills only the
 * keys it contains and leaves every other slot null, or false for error, so a reader should check
 * a slot for null before using it. Several keys share a payload type: "PolyClinic" and
 * "ScheduleDoctor" both parse as ColPolyClinic, "Queue" and "RegisterOnline" as ColQueue, and the
 * four location keys as lists of ColLocation. Getters and setters pass references straight
 * through, with no copying or checks.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ColRespone {

    /**
     * A reply without an "error" key leaves this false, the same value as an explicit false, so a
     * missing key reads as success.
     */
    @SerializedName("error")
    private boolean error;
    @SerializedName("message")
    private String message;
    /**
     * Bound to the "CustomerLogin" key rather than "user", so only that key fills it.
     */
    @SerializedName("CustomerLogin")
    private ColCustomer user;
    @SerializedName("RoomsOld")
    private ColRoomOld colRoomOld ;
    @SerializedName("PolyClinic")
    private ColPolyClinic colPolyClinic;
    /**
     * The schedule key is parsed with ColPolyClinic's fields, so only JSON members whose names
     * match that class are kept and any others are dropped.
     */
    @SerializedName("ScheduleDoctor")
    private ColPolyClinic colScheduleDoctor;
    @SerializedName("Complain")
    private ColComplain colComplain;
    /**
     * The explicit null matches the Java default and leaves each list absent, not empty, when its
     * key is missing; a JSON empty array instead yields an empty list.
     */
    @SerializedName("Location")
    private ArrayList<ColLocation> location = null;
    @SerializedName("Province")
    private ArrayList<ColLocation> province = null;
    @SerializedName("City")
    private ArrayList<ColLocation> city = null;
    @SerializedName("Districts")
    private ArrayList<ColLocation> district = null;
    /**
     * The element types are nested classes, so each array item is parsed with the shape of
     * ColPolyClinic.Data or ColScheduleDoctor.Data.Detail.
     */
    @SerializedName("PolyClinicAll")
    private ArrayList<ColPolyClinic.Data> colpolyall = null;
    @SerializedName("ScheduleDoctorDetail")
    private ArrayList<ColScheduleDoctor.Data.Detail> colscheduledoctordetail = null;
    @SerializedName("MethodePay")
    private ArrayList<ColMethodePay> colMethodePayArrayList = null;
    /**
     * Filled with ColHistoryCheckDetail rows, one per array item under "HistoryCheckDetail".
     */
    @SerializedName("HistoryCheckDetail")
    private ArrayList<ColHistoryCheckDetail> colHistoryCheckDetailArrayList = null;
    @SerializedName("ComplainType")
    private ArrayList<ColComplainType> colComplainTypes = null;
    @SerializedName("HistoryCheck")
    private ColHistoryCheck colHistoryCheck;
    /**
     * Two keys, "Queue" here and "RegisterOnline" below, both parse into ColQueue but land in
     * separate fields, so reading the wrong getter returns null.
     */
    @SerializedName("Queue")
    private ColQueue colQueue;
    /**
     * Filled from the "DashBoard" key with a ColDashBoard, whose fields are all Strings.
     */
    @SerializedName("DashBoard")
    private ColDashBoard colDashBoard;
    @SerializedName("PolyClinicDetail")
    private ColPolyClinicDetail polyClinicDetail;
    @SerializedName("RegisterOnline")
    private ColQueue colRegistVisit;
    @SerializedName("VersionApp")
    private ColVersionApp colVersionApp;
    @SerializedName("ScheduleDetail")
    private ColDetailSchedule colDetailSchedule;
    @SerializedName("ScheduleToday")
    private ColScheduleToday colScheduleToday;
    @SerializedName("Rooms")
    private ArrayList<ColRoom> rooms = null;
    @SerializedName("CodeForgotPassword")
    private ColCodeForgotPassword  colCodeForgotPassword;

    public ColCodeForgotPassword getColCodeForgotPassword() {
        return colCodeForgotPassword;
    }

    public void setColCodeForgotPassword(ColCodeForgotPassword colCodeForgotPassword) {
        this.colCodeForgotPassword = colCodeForgotPassword;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it are seen by every holder
     * of this response.
     */
    public ArrayList<ColRoom> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<ColRoom> rooms) {
        this.rooms = rooms;
    }

    public ColScheduleToday getColScheduleToday() {
        return colScheduleToday;
    }

    public void setColScheduleToday(ColScheduleToday colScheduleToday) {
        this.colScheduleToday = colScheduleToday;
    }

    public ColDetailSchedule getColDetailSchedule() {
        return colDetailSchedule;
    }

    public void setColDetailSchedule(ColDetailSchedule colDetailSchedule) {
        this.colDetailSchedule = colDetailSchedule;
    }

    public ColVersionApp getColVersionApp() {
        return colVersionApp;
    }

    public void setColVersionApp(ColVersionApp colVersionApp) {
        this.colVersionApp = colVersionApp;
    }

    public ColQueue getColRegistVisit() {
        return colRegistVisit;
    }

    public void setColRegistVisit(ColQueue colRegistVisit) {
        this.colRegistVisit = colRegistVisit;
    }

    public ColPolyClinicDetail getPolyClinicDetail() {
        return polyClinicDetail;
    }

    public void setPolyClinicDetail(ColPolyClinicDetail polyClinicDetail) {
        this.polyClinicDetail = polyClinicDetail;
    }

    public ColDashBoard getColDashBoard() {
        return colDashBoard;
    }

    public void setColDashBoard(ColDashBoard colDashBoard) {
        this.colDashBoard = colDashBoard;
    }

    public ArrayList<ColComplainType> getColComplainTypes() {
        return colComplainTypes;
    }

    public void setColComplainTypes(ArrayList<ColComplainType> colComplainTypes) {
        this.colComplainTypes = colComplainTypes;
    }

    public ArrayList<ColHistoryCheckDetail> getColHistoryCheckDetailArrayList() {
        return colHistoryCheckDetailArrayList;
    }

    public void setColHistoryCheckDetailArrayList(ArrayList<ColHistoryCheckDetail> colHistoryCheckDetailArrayList) {
        this.colHistoryCheckDetailArrayList = colHistoryCheckDetailArrayList;
    }

    public ColHistoryCheck getColHistoryCheck() {
        return colHistoryCheck;
    }

    public void setColHistoryCheck(ColHistoryCheck colHistoryCheck) {
        this.colHistoryCheck = colHistoryCheck;
    }

    public ColQueue getColQueue() {
        return colQueue;
    }

    public void setColQueue(ColQueue colQueue) {
        this.colQueue = colQueue;
    }

    public ArrayList<ColLocation> getDistrict() {
        return district;
    }

    public void setDistrict(ArrayList<ColLocation> district) {
        this.district = district;
    }

    public ArrayList<ColMethodePay> getColMethodePayArrayList() {
        return colMethodePayArrayList;
    }

    public void setColMethodePayArrayList(ArrayList<ColMethodePay> colMethodePayArrayList) {
        this.colMethodePayArrayList = colMethodePayArrayList;
    }

    public ArrayList<ColScheduleDoctor.Data.Detail> getColscheduledoctordetail() {
        return colscheduledoctordetail;
    }

    public void setColscheduledoctordetail(ArrayList<ColScheduleDoctor.Data.Detail> colscheduledoctordetail) {
        this.colscheduledoctordetail = colscheduledoctordetail;
    }

    public ArrayList<ColPolyClinic.Data> getColpolyall() {
        return colpolyall;
    }

    public void setColpolyall(ArrayList<ColPolyClinic.Data> colpolyall) {
        this.colpolyall = colpolyall;
    }

    public ArrayList<ColLocation> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<ColLocation> province) {
        this.province = province;
    }

    public ArrayList<ColLocation> getCity() {
        return city;
    }

    public void setCity(ArrayList<ColLocation> city) {
        this.city = city;
    }

    public ArrayList<ColLocation> getLocation() {
        return location;
    }

    public void setLocation(ArrayList<ColLocation> location) {
        this.location = location;
    }

    public ColComplain getColComplain() {
        return colComplain;
    }

    public void setColComplain(ColComplain colComplain) {
        this.colComplain = colComplain;
    }

    /**
     * Returns the ColPolyClinic parsed from the "ScheduleDoctor" key, not the one from
     * "PolyClinic" that getColPolyClinic returns.
     */
    public ColPolyClinic getColScheduleDoctor() {
        return colScheduleDoctor;
    }

    public void setColScheduleDoctor(ColPolyClinic colScheduleDoctor) {
        this.colScheduleDoctor = colScheduleDoctor;
    }

    public ColPolyClinic getColPolyClinic() {
        return colPolyClinic;
    }

    public void setColPolyClinic(ColPolyClinic colPolyClinic) {
        this.colPolyClinic = colPolyClinic;
    }

    public ColRoomOld getColRoomOld() {
        return colRoomOld;
    }

    public void setColRoomOld(ColRoomOld colRoomOld) {
        this.colRoomOld = colRoomOld;
    }

    /**
     * Returns the object parsed from the "CustomerLogin" key, or null when the reply lacks that
     * key.
     */
    public ColCustomer getUser() {
        return user;
    }

    public void setUser(ColCustomer user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * True only when the reply carried "error": true or setError(true) was called.
     */
    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
