/*
 * Gson model of the account. Gson fills each field from its @SerializedName key. No setters exist,
 * so a parsed instance keeps the values it was read with. Location comes in id and name pairs:
 * IdProvince with Province, IdCity with City, and IdDistricts with Districts.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account as the server sends it under the CustomerLogin key. Every value is a string; Id is
 * numeric and IdPatien is empty, not null, for an account without a patient record.
 */
public class ColCustomer {

    @Expose
    @SerializedName("Id")
    private String id;
    /**
     * The token is stored as a plain string; callers add any header prefix, such as "Bearer ",
     * themselves.
     */
    @Expose
    @SerializedName("ApiToken")
    private String apiToken;
    @Expose
    @SerializedName("IdUser")
    private String idUser;
    @Expose
    @SerializedName("IdPatien")
    private String idPatien;
    @Expose
    @SerializedName("Name")
    private String name;
    /**
     * Dates arrive as strings and are not parsed in this class.
     */
    @Expose
    @SerializedName("DateBirth")
    private String dateBirth;
    @Expose
    @SerializedName("Nik")
    private String nik;
    @Expose
    @SerializedName("IdProvince")
    private String idProvince;
    @Expose
    @SerializedName("IdCity")
    private String idCity;
    @Expose
    @SerializedName("Sex")
    private String sex;
    @Expose
    @SerializedName("Religion")
    private String religion;
    @Expose
    @SerializedName("Addres")
    private String addres;
    @Expose
    @SerializedName("Phone")
    private String phone;
    @Expose
    @SerializedName("DateService")
    private String dateService;
    @Expose
    @SerializedName("Province")
    private String province;
    @Expose
    @SerializedName("City")
    private String city;
    @Expose
    @SerializedName("IdDistricts")
    private String idDistricts;
    @Expose
    @SerializedName("Districts")
    private String districts;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("UserName")
    private String userName;
    @Expose
    @SerializedName("Password")
    private String password;

    public String getId() {
        return id;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getIdPatien() {
        return idPatien;
    }

    public String getName() {
        return name;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public String getNik() {
        return nik;
    }

    public String getIdProvince() {
        return idProvince;
    }

    public String getIdCity() {
        return idCity;
    }

    public String getSex() {
        return sex;
    }

    public String getReligion() {
        return religion;
    }

    public String getAddres() {
        return addres;
    }

    public String getPhone() {
        return phone;
    }

    public String getDateService() {
        return dateService;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getIdDistricts() {
        return idDistricts;
    }

    public String getDistricts() {
        return districts;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

}
