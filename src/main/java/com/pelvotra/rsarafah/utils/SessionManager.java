/*
 * Persists the app's session and the patient's profile and visit-registration details in a private
 * SharedPreferences file, with one named key per value. Each instance opens the file in its
 * constructor and keeps one Editor; every setter writes its keys through that editor and calls
 * commit() before returning, so a getter called next reads the new value. Three boolean flags hold
 * the session state: register, login and setUpdatePatient set the user logged in, registerdefault
 * marks the user verified but not logged in, and setLogOut clears all three. Getters fall back to
 * an empty string, 0 or false for any key that was never written.
 */
package com.pelvotra.rsarafah.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Opened once in the constructor; every getter reads through it, so values committed by any
     * setter of this instance are seen on the next call.
     */
    private SharedPreferences pref;
    /**
     * Single editor shared by all setters of this instance; each setter ends with commit(), so no
     * change is left pending between calls.
     */
    private SharedPreferences.Editor editor;
    private Context _context;
    /**
     * MODE_PRIVATE limits the file to this app's own user ID.
     */
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "si-rsarafah.xml";
    /**
     * The stored key text differs from the constant name; changing it would make isLoggedIn read
     * false for sessions already saved under the current text.
     */
    private static final String IS_LOGIN = "IsLoggedIns";
    private static final String IS_PATIENT = "IsPatient";
    private static final String IS_VERIFY = "IsVerify";
    /**
     * Static fields are shared by every instance and held only in memory; unlike the keys below
     * they are never written to the preferences file.
     */
    public static int width, height;
    public static final String ID = "Id";
    /**
     * Stored with putInt, so it must be read with getInt; getString on this key would throw
     * ClassCastException.
     */
    public static final String TYPEEMPLOYE = "TypeEmp";
    public static final String EMPLOYEGROUP = "EmployeGroup";
    public static final String IDEMPLOYE = "IdEmploye";
    public static final String POSITION = "Position";
    public static final String IDPOSITION = "IdPosition";
    public static final String POISTIONOTR = "PositionOthers";
    public static final String IDPOSITIONOTR = "IdPositionOtr";
    public static final String IDAGENCIES = "IdAgencies";
    public static final String EMPLOYENIP = "EmployeNip";
    public static final String EMPLOYENAME = "EmployeName";
    public static final String MENUACCESS = "MenuAccess";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "Password";
    public static final String ACTIVED = "Actived";
    public static final String Api_TOKEN = "ApiToken";
    public static final String INSTANSINAME ="InstansiName";
    public static final String ALLDATA = "AllData";
    public static final String CODE = "Code";
    //profile patient
    public static final String NAMEFULL = "NameFull";
    public static final String ADDRESS = "Address";
    public static final String EMAIL = "Email";
    public static final String PHONE = "Phone";
    public static final String NIK = "Nik";
    public static final String METHODEPAY = "METHODEPAY";
    public static final String PROVINCE = "Provinsi";
    public static final String CITY = "City";
    public static final String DISTRICTS = "Districts";
    public static final String IDDISTRICTS = "IdDistricts";
    public static final String DATEBIRHT = "DateBirth";
    public static final String IDCITY = "IdCity";
    public static final String IDPROVINCE = "IdProvince";
    public static final String SEX = "Sex";
    public static final String RELIGION = "Religion";
    public static final String IDRELIGION = "IdReligion";
    public static final String NORM = "NoRm";
    //add next reg next visit
    public static final String DATEVISIT = "DateVisit";
    public static final String DOCTOR = "Doctor";
    public static final String IDDOCTOR = "IdDoctor";
    public static final String POLI = "Poli";
    public static final String IDPOLI = "IdPoli";
    public static final String IDMETHODEPAY = "IdMethodePay";
    public static final String ID_PATIENT = "IdPatient";
    public static final String TARGETWEEKLY = "TargetWeekly";
    public static final String MARRIED = "Married";
    public static final String TOKEFCM = "TokenFcm";
    public static final String IMAGEFILE = "ImgeFile";

    //blutooth
    public static String btName,btAddress;

    /**
     * The lint warning is suppressed because the editor is created here but committed later, at
     * the end of each setter.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Marks the user verified but not logged in and stores the token and id. The int id is stored
     * as a string so getId can read it with getString. Example: registerdefault("tok", 42) gives
     * getId() "42", getTypeEmployee() "3" and isLoggedIn() false.
     */
    public void registerdefault(String Api,int id){
        editor.putBoolean(IS_VERIFY, true);
        editor.putBoolean(IS_LOGIN, false);
        editor.putString(Api_TOKEN,Api);
        editor.putString(ID,String.valueOf(id));
        editor.putInt(TYPEEMPLOYE,3);
        editor.commit();
    }
    /**
     * Sets both verified and logged in and stores the account fields, including the password as
     * given. IS_PATIENT is not touched, so it keeps whatever value was stored before.
     */
    public void register( String Api,String id ,String namefull,String email,String phone,String username,String password){
        editor.putBoolean(IS_VERIFY, true);
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(Api_TOKEN,Api);
        editor.putString(NAMEFULL,namefull);
        editor.putString(USERNAME,username);
        editor.putString(PASSWORD,password);
        editor.putString(PHONE,phone);
        editor.putString(EMAIL,email);
        editor.putString(ID,id);
        editor.putInt(TYPEEMPLOYE,3);
        editor.commit();
    }
    /**
     * Forces all three session flags to true. The city and province arguments go to the id keys
     * IDCITY and IDPROVINCE, not to the CITY and PROVINCE name keys.
     */
    public void setUpdatePatient(String userpatient,String address,String datebirth,String city,
                                 String province,String sex,String married){
        editor.putBoolean(IS_VERIFY, true);
        editor.putBoolean(IS_LOGIN, true);
        editor.putBoolean(IS_PATIENT,true);
        editor.putString(ID_PATIENT,userpatient);
        editor.putString(ADDRESS,address);
        editor.putString(DATEBIRHT,datebirth);
        editor.putString(IDCITY,city);
        editor.putString(IDPROVINCE,province);
        editor.putString(SEX,sex);
        editor.putString(MARRIED,married);
        editor.commit();
    }
    /**
     * Stores the registration form without changing any session flag. Display names go under
     * RELIGION, PROVINCE, CITY and DISTRICTS, while `religions`, the province and city ids and
     * `districtsid` go under the matching ID keys.
     */
    public void setRegisQueueStepOne(String norm,String namefull,String datebirth,
                                     String nik,String provinceid,String cityid,String sex,String religion,
                                     String  address, String phone,String datevisit,String provinces,String citys,String religions,String districtsid,
                                     String districts){
        editor.putString(NORM,norm);
        editor.putString(NAMEFULL,namefull);
        editor.putString(DATEBIRHT,datebirth);
        editor.putString(NIK,nik);
        editor.putString(IDPROVINCE,provinceid);
        editor.putString(IDCITY,cityid);
        editor.putString(IDPROVINCE,provinceid);
        editor.putString(SEX,sex);
        editor.putString(IDRELIGION,religions);
        editor.putString(RELIGION,religion);
        editor.putString(ADDRESS,address);
        editor.putString(PHONE,phone);
        editor.putString(DATEVISIT,datevisit);
        editor.putString(PROVINCE,provinces);
        editor.putString(CITY,citys);
        editor.putString(DISTRICTS,districts);
        editor.putString(IDDISTRICTS,districtsid);
        editor.commit();
    }

    /**
     * Writes the same profile keys as setRegisQueueStepOne plus the account id and token, and
     * marks the session verified and logged in.
     */
    public void login(String id,String idp , String apitoken,String namefull,String datebirth,
                       String nik,String provinceid,String cityid,String sex,String religion,
                       String  address, String phone,String datevisit,String province,String city,String religions, String districtsid,
                       String districts){

        editor.putBoolean(IS_VERIFY, true);
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(ID,id);
        editor.putString(NAMEFULL,namefull);
        editor.putString(Api_TOKEN,apitoken);
        editor.putString(DATEBIRHT,datebirth);
        editor.putString(NIK,nik);
        editor.putString(IDPROVINCE,provinceid);
        editor.putString(IDCITY,cityid);
        editor.putString(IDPROVINCE,provinceid);
        editor.putString(SEX,sex);
        editor.putString(IDRELIGION,religions);
        editor.putString(RELIGION,religion);
        editor.putString(ADDRESS,address);
        editor.putString(PHONE,phone);
        editor.putString(DATEVISIT,datevisit);
        editor.putString(PROVINCE,province);
        editor.putString(CITY,city);
        editor.putString(DISTRICTS,districts);
        editor.putString(IDDISTRICTS,districtsid);
        // idp must not be null, because isEmpty is called on it. An empty string means the user is
        // not a patient: "" stores IS_PATIENT false and ID_PATIENT "", while "P01" stores true and
        // "P01".
        if (!idp.isEmpty()){
            editor.putBoolean(IS_PATIENT,true);
        }else{
            editor.putBoolean(IS_PATIENT,false);
        }
        editor.putString(ID_PATIENT,idp);
        editor.commit();
    }

    /**
     * Writes the same key as setTokenFcm; the two are interchangeable.
     */
    public void updateTokenFCM(String token){
        editor.putString(TOKEFCM,token);
        editor.commit();
    }
    public void setIdpoli(String id){
        editor.putString(IDPOLI,id);
        editor.commit();
    }
    /**
     * Sets the patient flag to true whatever the value is, including an empty string.
     */
    public void setIdPatient(String patient){
        editor.putString(ID_PATIENT,patient);
        editor.putBoolean(IS_PATIENT,true);
        editor.commit();
    }
    public void setIddoctor(String doctor){
        editor.putString(IDDOCTOR,doctor);
        editor.commit();
    }
    public void setDatevisit(String datevisit){
        editor.putString(DATEVISIT,datevisit);
        editor.commit();
    }
    public void setIdPayment(String idpay){
        editor.putString(IDMETHODEPAY,idpay);
        editor.commit();
    }
    public void setDoctor(String dotor){
        editor.putString(DOCTOR,dotor);
        editor.commit();
    }
    public void setPoli(String poli){
        editor.putString(POLI,poli);
        editor.commit();
    }
    public void setMethodepay(String methodepay){
        editor.putString(METHODEPAY,methodepay);
        editor.commit();
    }
    public void setImagefile(String imge){
        editor.putString(IMAGEFILE,imge);
        editor.commit();
    }
    public String  getImagefile(){
        return pref.getString(IMAGEFILE,"");
    }

    /**
     * Returns false on a fresh install, before any setter has written the key.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }
    public boolean isVerify() {
        return pref.getBoolean(IS_VERIFY, false);
    }
    public boolean isPatient() {
        return pref.getBoolean(IS_PATIENT, false);
    }

    /**
     * Clears only the three flags, the patient id, the record number and the password. The token,
     * account id, names and other profile keys stay stored, so their getters still return them
     * after logout.
     */
    public void setLogOut(){
        editor.putBoolean(IS_LOGIN, false);
        editor.putBoolean(IS_VERIFY, false);
        editor.putBoolean(IS_PATIENT, false);
        editor.putString(ID_PATIENT,"");
        editor.putString(NORM,"");
        editor.putString(PASSWORD,"");
        editor.commit();

    }
    public void setTokenFcm(String token) {
        editor.putString(TOKEFCM, token);
        editor.commit();
    }
    /**
     * Sets only the flag and leaves ID_PATIENT unchanged.
     */
    public void setIsPatient() {
        editor.putBoolean(IS_PATIENT, true);
        editor.commit();
    }
    public String getIddoctor() {
        return pref.getString(IDDOCTOR, "");
    }
    public String getIdpoli(){
        return pref.getString(IDPOLI,"");
    }
    public String getIdmethodepay(){
        return pref.getString(IDMETHODEPAY,"");
    }
    public String getMethodepay(){
        return pref.getString(METHODEPAY,"");
    }
    public String getPoli(){
        return pref.getString(POLI,"");
    }
    public String getIddistricts(){
        return pref.getString(IDDISTRICTS,"");
    }
    public String getDistricts(){
        return pref.getString(DISTRICTS,"");
    }
    public String getDoctor(){
        return pref.getString(DOCTOR,"");
    }
    public String getTokenFcm(){
        return pref.getString(TOKEFCM,"");
    }
    public String getEmployename(){
        return pref.getString(EMPLOYENAME,"");
    }
    public String getInstansiname(){
        return pref.getString(INSTANSINAME,"");
    }
    public String getNip(){
        return pref.getString(EMPLOYENIP,"");
    }
    public String getPosition(){
        return pref.getString(POSITION,"");
    }
    public String getCity(){
        return pref.getString(CITY,"");
    }
    public String getProvince(){
        return pref.getString(PROVINCE,"");
    }
    public String getDatebirht(){
        return pref.getString(DATEBIRHT,"");
    }
    public String getNik(){return pref.getString(NIK,""); }
    public String getEmail(){ return pref.getString(EMAIL,""); }
    public String getReligion(){return pref.getString(RELIGION,""); }
    public String getIdreligion(){ return pref.getString(IDRELIGION,""); }
    public String getNorm(){ return pref.getString(NORM,""); }
    public String getNamefull(){ return pref.getString(NAMEFULL,""); }
    public String getIdprovince(){ return pref.getString(IDPROVINCE,""); }
    public String getIdcity(){ return pref.getString(IDCITY,""); }
    public String getSex(){ return pref.getString(SEX,""); }
    public String getAddress(){ return pref.getString(ADDRESS,""); }
    public String getIdD(){ return pref.getString(ADDRESS,""); }
    public String getPhone(){return pref.getString(PHONE,"");}
    public String getDatevisit(){return pref.getString(DATEVISIT,"");}
    public String getApi_TOKEN(){return pref.getString(Api_TOKEN,"");}
    public String getId(){return pref.getString(ID,"");}
    public String getIdPatient(){ return pref.getString(ID_PATIENT,""); }
    /**
     * The int getters return 0 when the key is absent.
     */
    public int getIdemploye(){ return pref.getInt(IDEMPLOYE,0); }
    public int getAllData(){ return pref.getInt(ALLDATA,0); }
    public int getIdAgencies(){ return pref.getInt(IDAGENCIES,0); }
    /**
     * contains() separates a value that was never stored, which returns "", from one that was, for
     * example "3" after register.
     */
    public String getTypeEmployee(){ return pref.contains(TYPEEMPLOYE) ? String.valueOf(pref.getInt(TYPEEMPLOYE,0)) : ""; }
    public String getUserName(){ return pref.getString(USERNAME,""); }
    public String getPassword(){ return pref.getString(PASSWORD,""); }
    public int getIdPosition(){ return pref.getInt(IDPOSITION,0); }
    public int getIdPositionOtr(){ return pref.getInt(IDPOSITIONOTR,0); }
    /**
     * Boxed versions of isLoggedIn and isPatient that read the same keys with the same false
     * default.
     */
    public Boolean getLogin() { return pref.getBoolean(IS_LOGIN, false);  }
    public Boolean getPatient() { return pref.getBoolean(IS_PATIENT, false);  }

}
