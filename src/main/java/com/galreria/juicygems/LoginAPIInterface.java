package com.galreria.juicygems;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for logging in. The reply's "success" member holds "token" and "user".
 */
public interface LoginAPIInterface {

    @FormUrlEncoded
    @POST("v1/login")
    Call<JsonObject> login(@Field("email") String email, @Field("password") String password);
}
