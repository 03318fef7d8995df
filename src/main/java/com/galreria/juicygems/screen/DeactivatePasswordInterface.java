/*
 * Retrofit service declaring one form-encoded POST to v1/deactivatePackPassword, sending a
 * password and a pack id and returning an untyped Call.
 */
package com.galreria.juicygems.screen;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeactivatePasswordInterface {

    @POST("v1/deactivatePackPassword")
    @FormUrlEncoded
    Call<Object> deactivatePackPassword(@Field("password") String password,
                                        @Field("pack_id") int pack_id);

}
