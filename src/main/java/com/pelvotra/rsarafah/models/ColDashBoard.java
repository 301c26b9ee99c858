/*
 * Holds one dashboard record that Gson fills from a JSON object, matching each field to the key
 * named in its @SerializedName, and hands the values out through plain getters and setters. Every
 * value is kept as a String, so a JSON number such as 3 under "CountVisit" arrives as the text "3"
 * and callers must parse it themselves. A key missing from the reply leaves its field null.
 * Nothing in the class checks or converts a value between its setter and its getter.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColDashBoard {

    @Expose
    @SerializedName("Id")
    private String id;
    @Expose
    @SerializedName("IdPatien")
    private String idPatien;
    @Expose
    @SerializedName("RoomService")
    private String roomService;
    @Expose
    @SerializedName("DoctorVisit")
    private String doctorVisit;
    /**
     * Kept as text, so comparing two queue values with compareTo goes character by character: "10"
     * sorts before "9" unless both are parsed to numbers first.
     */
    @Expose
    @SerializedName("OrdinalQueue")
    private String ordinalQueue;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Nik")
    private String nik;
    /**
     * The date is stored exactly as the server sent it; no format is parsed or checked here.
     */
    @Expose
    @SerializedName("DateBirth")
    private String dateBirth;
    /**
     * The JSON key is spelled "Addres", so a reply that spells the key any other way leaves this
     * field null.
     */
    @Expose
    @SerializedName("Addres")
    private String addres;
    /**
     * These identifiers sit beside the separate city and province fields further down; the class
     * does not keep the two pairs consistent with each other.
     */
    @Expose
    @SerializedName("IdCity")
    private String idCity;
    @Expose
    @SerializedName("IdProvince")
    private String idProvince;
    @Expose
    @SerializedName("Sex")
    private String sex;
    @Expose
    @SerializedName("Religion")
    private String religion;
    @Expose
    @SerializedName("Married")
    private String married;
    @Expose
    @SerializedName("IdService")
    private String idService;
    @Expose
    @SerializedName("IdEmployee")
    private String idEmployee;
    @Expose
    @SerializedName("DateService")
    private String dateService;
    /**
     * Stored as a String rather than a boolean, so a JSON true arrives as the text "true" and
     * callers must compare text.
     */
    @Expose
    @SerializedName("Confirm")
    private String confirm;
    @Expose
    @SerializedName("CountVisit")
    private String countVisit;
    @Expose
    @SerializedName("Remarks")
    private String remarks;
    @Expose
    @SerializedName("Phone")
    private String phone;
    @Expose
    @SerializedName("MethodePay")
    private String methodePay;
    @Expose
    @SerializedName("Province")
    private String province;
    @Expose
    @SerializedName("City")
    private String city;
    /**
     * The field is named countInPatient but binds to the JSON key "CountIntPatient", so the server
     * must send that exact key for the value to be filled; renaming the field alone does not
     * change the key.
     */
    @Expose
    @SerializedName("CountIntPatient")
    private String countInPatient;
    @Expose
    @SerializedName("CountOutPatient")
    private String countOutPatient;
    @Expose
    @SerializedName("CountMonthPatient")
    private String countMonthPatient;

    /**
     * The patient-count getters return raw strings, so a total needs parsing first: "4" and "6"
     * give 10 only after Integer.parseInt, while joining them with + yields "46".
     */
    public String getCountOutPatient() {
        return countOutPatient;
    }

    public void setCountOutPatient(String countOutPatient) {
        this.countOutPatient = countOutPatient;
    }

    public String getCountInPatient() {
        return countInPatient;
    }

    public void setCountInPatient(String countInPatient) {
        this.countInPatient = countInPatient;
    }

    public String getCountMonthPatient() {
        return countMonthPatient;
    }

    public void setCountMonthPatient(String countMonthPatient) {
        this.countMonthPatient = countMonthPatient;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;

    }

    public String getOrdinalQueue() {
        return ordinalQueue;
    }

    public void setOrdinalQueue(String ordinalQueue) {
        this.ordinalQueue = ordinalQueue;
    }

    public String getIdPatien() {
        return idPatien;
    }

    public void setIdPatien(String idPatien) {
        this.idPatien = idPatien;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNik() {
        return nik;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(String dateBirth) {
        this.dateBirth = dateBirth;
    }

    public String getAddres() {
        return addres;
    }

    public void setAddres(String addres) {
        this.addres = addres;
    }

    public String getIdCity() {
        return idCity;
    }

    public void setIdCity(String idCity) {
        this.idCity = idCity;
    }

    public String getIdProvince() {
        return idProvince;
    }

    public void setIdProvince(String idProvince) {
        this.idProvince = idProvince;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public String getIdService() {
        return idService;
    }

    public void setIdService(String idService) {
        this.idService = idService;
    }

    public String getIdEmployee() {
        return idEmployee;
    }

    public void setIdEmployee(String idEmployee) {
        this.idEmployee = idEmployee;
    }

    public String getDateService() {
        return dateService;
    }

    public void setDateService(String dateService) {
        this.dateService = dateService;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getCountVisit() {
        return countVisit;
    }

    public void setCountVisit(String countVisit) {
        this.countVisit = countVisit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMethodePay() {
        return methodePay;
    }

    public void setMethodePay(String methodePay) {
        this.methodePay = methodePay;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRoomService() {
        return roomService;
    }

    public void setRoomService(String roomService) {
        this.roomService = roomService;
    }

    public String getDoctorVisit() {
        return doctorVisit;
    }

    public void setDoctorVisit(String doctorVisit) {
        this.doctorVisit = doctorVisit;
    }

}
