/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, and every method returns
 * an RxJava Single that emits one ColRespone or an error. A call runs only when its Single is
 * subscribed. Callers such as FrgComplain therefore chain observeOn and a
 * DisposableSingleObserver, and keep the returned Disposable so the request can be cancelled. All
 * but one method take the Authorization header value from the caller, which FrgComplain builds as
 * "Bearer " plus the stored API token. Form posts send text fields, GET methods put ids in the URL
 * path and paging or search terms in the query, and the two multipart posts send one file part
 * beside their text parts.
 */
package com.pelvotra.rsarafah.connection;

import com.pelvotra.rsarafah.models.ColRespone;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every method answers with the same ColRespone wrapper. Callers check its error flag and then
 * read the payload that belongs to the endpoint they called, as FrgComplain does with isError and
 * getColComplain. Relative paths such as "register" are resolved against the base URL of the
 * Retrofit instance that creates this interface.
 */
public interface ArafahInterface {

    //region POST
    @FormUrlEncoded
    @POST("register")
    Single<ColRespone> register(@Header("Authorization") String auth,
                                       @Field("Name") String Name,
                                       @Field("Email") String Email,
                                       @Field("Phone") String Phone,
                                       @Field("UserName") String UserName,
                                       @Field("Password") String Password);

    /**
     * Unlike every other method here, this one sends no Authorization header; only the Code field
     * goes in the form-encoded body.
     */
    @FormUrlEncoded
    @POST("customer-default-register")
    Single<ColRespone> registerDefault(@Field("Code") String Code);

    /**
     * Posts only the Email field; updatePassword below sends the same Email key together with the
     * new Password.
     */
    @FormUrlEncoded
    @POST("request-forgot-code")
    Single<ColRespone> reqForgotCode(@Header("Authorization") String auth,
                                           @Field("Email") String Email);

    @FormUrlEncoded
    @POST("update-password")
    Single<ColRespone> updatePassword(@Header("Authorization") String auth,
                                       @Field("Email") String Email,
                                       @Field("Password") String Password);

    /**
     * Form fields take the names in the annotations, not the parameter names, so IdPatient is sent
     * as Id. Among the form-encoded posts, this is the only one that adds the Accept:
     * application/json header.
     */
    @FormUrlEncoded
    @POST("register-queue/check-patient")
    @Headers("Accept: application/json")
    Single<ColRespone> storeRegisterQueueCheckPatient(@Header("Authorization") String Authorization,
                                          @Field("Id") String IdPatient,
                                          @Field("NoRm") String NoRm,
                                          @Field("Name") String Name,
                                          @Field("Nik") String Nik,
                                          @Field("DateBirth") String DateBirth,
                                          @Field("Address") String Address,
                                          @Field("IdCity") String IdCity,
                                          @Field("IdProvince") String IdProvince,
                                          @Field("IdDistricts") String IdDistricts,
                                          @Field("DateService") String DateService,
                                          @Field("Phone") String Phone,
                                                      @Field("Sex") String Sex,
                                                      @Field("Religion") String Religion,
                                                      @Field("Email") String Email);

    /**
     * Credentials travel as form fields, alongside whatever Authorization value the caller
     * supplies.
     */
    @FormUrlEncoded
    @POST("login")
    Single<ColRespone> login(@Header("Authorization") String Authorization,
                                    @Field("UserName") String UserName,
                                    @Field("Password") String Password);

    /**
     * Takes the same UserName and Password fields as login but posts them to the chek-patient
     * path.
     */
    @FormUrlEncoded
    @POST("chek-patient")
    Single<ColRespone> checkPatient(@Header("Authorization") String Authorization,
                                    @Field("UserName") String UserName,
                                    @Field("Password") String Password);

    /**
     * Sends the current Password, the NewPassword and IdUser together in one form body.
     */
    @FormUrlEncoded
    @POST("my-profile-update")
    Single<ColRespone> myProfileUpdate(@Header("Authorization") String Authorization,
                                       @Field("UserName") String UserName,
                                       @Field("Password") String Password,
                                       @Field("NewPassword") String NewPassword,
                                       @Field("IdUser") String IdUser);
    //endregion

    //region GET
    @GET("data-versionapp")
    @Headers("Accept: application/json")
    Single<ColRespone> indexUpdateApp(@Header("Authorization") String auth);

    @GET("province")
    @Headers("Accept: application/json")
    Single<ColRespone> indexProvince(@Header("Authorization") String auth);

    /**
     * Retrofit substitutes the id into the {id} segment of the path and URL-encodes it.
     */
    @GET("city-province/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexCityProvince(@Header("Authorization") String auth,
                                         @Path("id") String id);

    /**
     * A paged list in which page and search become query parameters. For example, page 2 with an
     * empty search string requests poly-clinic?page=2&search=.
     */
    @GET("poly-clinic")
    @Headers("Accept: application/json")
    Single<ColRespone> indexPolyClinic(@Header("Authorization") String auth,
                                            @Query("page") int Page,
                                            @Query("search") String Search);

    /**
     * The unpaged counterpart of indexPolyClinic, with no query parameters.
     */
    @GET("poly-clinic-all")
    @Headers("Accept: application/json")
    Single<ColRespone> indexPolyClinicAll(@Header("Authorization") String auth);

    @GET("city-district/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexCityDistricts(@Header("Authorization") String auth,
                                          @Path("id") String id);

    /**
     * Combines a path id with page and search query parameters, in the same way as the other paged
     * detail lists.
     */
    @GET("poly-clinic-detail/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexPolyClinicDetail(@Header("Authorization") String auth,
                                             @Path("id") String id,
                                              @Query("page") int page,
                                            @Query("search") String search);

    @GET("dashboard/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexDashBoard(@Header("Authorization") String auth,
                                             @Path("id") String id);

    @GET("complain-type")
    @Headers("Accept: application/json")
    Single<ColRespone> indexComplainType(@Header("Authorization") String auth);

    /**
     * FrgComplain calls this with the session's patient id, a page number that starts at 1 and its
     * search string. It reads getLastPage from the result to decide when to stop requesting pages.
     */
    @GET("complain/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexComplain(@Header("Authorization") String auth,
                                     @Path("id") String id,
                                     @Query("page") int page,
                                     @Query("search") String search);

    @GET("complain-detail/{idParent}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexComplainDetail(@Header("Authorization") String auth,
                                     @Path("idParent") String idParent,
                                     @Query("page") int page,
                                     @Query("search") String search);

    @GET("history-check/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexHistoryCheck(@Header("Authorization") String auth,
                                         @Path("id") String id,
                                         @Query("page") int page,
                                         @Query("search") String search);

    @GET("history-check-detail/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexHistoryCheckDetail(@Header("Authorization") String auth,
                                         @Path("id") String id);

    @GET("rooms")
    @Headers("Accept: application/json")
    Single<ColRespone> indexRooms(@Header("Authorization") String auth,
                                         @Query("page") int page,
                                         @Query("search") String search);

    @GET("methode-pay-all")
    @Headers("Accept: application/json")
    Single<ColRespone> indexMethodePayAll(@Header("Authorization") String auth);

    @GET("queue/{id}")
    @Headers("Accept: application/json")
    Single<ColRespone> indexQueue(@Header("Authorization") String auth,
                                     @Path("id") String id,
                                     @Query("page") int page,
                                     @Query("search") String search);

    @GET("schedule-doctor")
    @Headers("Accept: application/json")
    Single<ColRespone> indexScheduleDoctor(@Header("Authorization") String auth,
                                           @Query("page") int page,
                                           @Query("search") String search);

    /**
     * Takes a date query value instead of page and search, passed through as a plain string.
     */
    @GET("schedule-doctor-all")
    @Headers("Accept: application/json")
    Single<ColRespone> indexScheduleDoctorAll(@Header("Authorization") String auth,
                                           @Query("date") String date);

    /**
     * Both date and poly are sent as query parameters on one request.
     */
    @GET("schedule-doctor-register")
    @Headers("Accept: application/json")
    Single<ColRespone> indexScheduleDoctorRegister(@Header("Authorization") String auth,
                                                   @Query("date") String date,
                                                   @Query("poly") String poly);

    @GET("schedule-today")
    @Headers("Accept: application/json")
    Single<ColRespone> indexScheduleToday(@Header("Authorization") String auth,
                                     @Query("page") int page,
                                     @Query("search") String search);

    //endregion

    @Multipart
    @POST("store-complain")
    @Headers("Accept: application/json")
    Single<ColRespone> storeComplain(@Header("Authorization") String Authorization,
                                     @Part("IdPatient") RequestBody idpatient,
                                     @Part("Complain") RequestBody complain,
                                     @Part("TypeComplain") RequestBody type,
                                     @Part MultipartBody.Part file);

    @Multipart
    @POST("register-queue/store")
    @Headers("Accept: application/json")
    Single<ColRespone> storeRegisterQueue(@Header("Authorization") String Authorization,
                                          @Part("Id") RequestBody Id,
                                          @Part("IdPatient") RequestBody IdPatient,
                                          @Part("Name") RequestBody Name,
                                          @Part("Nik") RequestBody Nik,
                                          @Part("DateBirth") RequestBody DateBirth,
                                          @Part("Address") RequestBody Address,
                                          @Part("IdCity") RequestBody IdCity,
                                          @Part("IdProvince") RequestBody IdProvince,
                                          @Part("IdDistricts") RequestBody IdDistricts,
                                          @Part("IdPoli") RequestBody IdPoli,
                                          @Part("IdDoctor") RequestBody IdDoctor,
                                          @Part("DateService") RequestBody DateService,
                                          @Part("Phone") RequestBody Phone,
                                          @Part("MethodePay") RequestBody MethodePay,
                                          @Part("Sex") RequestBody Sex,
                                          @Part("Religion") RequestBody Religion,
                                          @Part("Email") RequestBody Email,
                                          @Part MultipartBody.Part file);

}
