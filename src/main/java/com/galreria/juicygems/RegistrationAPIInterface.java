package com.galreria.juicygems;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for creating an account. It replies like the login service, so a new account
 * is logged in at once.
 */
public interface RegistrationAPIInterface {

    @FormUrlEncoded
    @POST("v1/register")
    Call<JsonObject> register(@Field("first_name") String first_name, @Field("last_name") String last_name,
                              @Field("cell_num") String cell_num, @Field("email") String email,
                              @Field("password") String password);
}
