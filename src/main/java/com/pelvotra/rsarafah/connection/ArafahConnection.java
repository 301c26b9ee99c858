package com.pelvotra.rsarafah.connection;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ArafahConnection {

    /**
     * The base URL is a setting that points at the server: the System property arafah.base_url,
     * read on every call, with the local server as the default.
     */
    private static final String BASE_URL_PROPERTY = "arafah.base_url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Builds a new client on every call. Calls run on the io scheduler even when the caller
     * sets no subscribeOn.
     */
    public static ArafahInterface GolekConn() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(
                        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        return retrofit.create(ArafahInterface.class);
    }
}
