/*
 * Holds one detail row of a history check as Gson reads it from JSON, with one String field per
 * key named in @SerializedName and matching getters and setters. ColRespone collects these rows in
 * a list read from its "HistoryCheckDetail" key. A key absent from a row leaves that field null,
 * and no value is checked or converted.
 */
package com.pelvotra.rsarafah.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColHistoryCheckDetail {

    @Expose
    @SerializedName("IdDiagnosa")
    private String idDiagnosa;
    @Expose
    @SerializedName("IdRm")
    private String idRm;
    @Expose
    @SerializedName("DiagnosaFirst")
    private String diagnosaFirst;
    /**
     * Measured values such as this one and the next two are kept as raw text; a JSON number 70
     * arrives as "70" and must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("Tensi")
    private String tensi;
    @Expose
    @SerializedName("Nadi")
    private String nadi;
    @Expose
    @SerializedName("Bb")
    private String bb;
    @Expose
    @SerializedName("CheckOther")
    private String checkOther;
    @Expose
    @SerializedName("Trapi")
    private String trapi;
    @Expose
    @SerializedName("NameMcd")
    private String nameMcd;
    /**
     * Stored as text so a code keeps any letters, dots or leading zeros exactly as the server
     * sends them.
     */
    @Expose
    @SerializedName("CodeIcd")
    private String codeIcd;
    @Expose
    @SerializedName("NameAlias")
    private String nameAlias;

    public String getIdDiagnosa() {
        return idDiagnosa;
    }

    public void setIdDiagnosa(String idDiagnosa) {
        this.idDiagnosa = idDiagnosa;
    }

    public String getIdRm() {
        return idRm;
    }

    public void setIdRm(String idRm) {
        this.idRm = idRm;
    }

    public String getDiagnosaFirst() {
        return diagnosaFirst;
    }

    public void setDiagnosaFirst(String diagnosaFirst) {
        this.diagnosaFirst = diagnosaFirst;
    }

    public String getTensi() {
        return tensi;
    }

    public void setTensi(String tensi) {
        this.tensi = tensi;
    }

    public String getNadi() {
        return nadi;
    }

    public void setNadi(String nadi) {
        this.nadi = nadi;
    }

    public String getBb() {
        return bb;
    }

    public void setBb(String bb) {
        this.bb = bb;
    }

    public String getCheckOther() {
        return checkOther;
    }

    public void setCheckOther(String checkOther) {
        this.checkOther = checkOther;
    }

    public String getTrapi() {
        return trapi;
    }

    public void setTrapi(String trapi) {
        this.trapi = trapi;
    }

    public String getNameMcd() {
        return nameMcd;
    }

    public void setNameMcd(String nameMcd) {
        this.nameMcd = nameMcd;
    }

    public String getCodeIcd() {
        return codeIcd;
    }

    public void setCodeIcd(String codeIcd) {
        this.codeIcd = codeIcd;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }

}
