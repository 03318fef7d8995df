/*
 * Holds one lazily built Retrofit instance with a Gson converter, which every service getter
 * shares.
 */
package com.galreria.juicygems;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static final String BASE_URL = "https://backend.studio.example/api/";

    private static Retrofit retrofit = null;

    /**
     * The first call builds the instance from BASE_URL, and every call returns that same object
     * whatever baseUrl is passed.
     */
    public static Retrofit getRetrofitInstance(String baseUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
