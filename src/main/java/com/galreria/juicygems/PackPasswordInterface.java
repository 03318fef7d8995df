package com.galreria.juicygems;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service checking a competition pack's password; any non-2xx reply means it is wrong.
 */
public interface PackPasswordInterface {

    @FormUrlEncoded
    @POST("v1/checkPackPassword")
    Call<Object> checkPackPassword(@Field("password") String password, @Field("pack_id") int pack_id);
}
