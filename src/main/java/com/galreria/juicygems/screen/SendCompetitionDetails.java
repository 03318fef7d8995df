/*
 * Retrofit service that sends a player's competition details and results as one form-encoded POST
 * to scoreSubmissionAndroid, relative to the Retrofit base URL; Call<Object> leaves the reply
 * untyped.
 */
package com.galreria.juicygems.screen;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SendCompetitionDetails {

    @FormUrlEncoded
    @POST("v1/scoreSubmissionAndroid")
    Call<Object> scoreSubmissionAndroid(@Field("full_name") String full_name, @Field("cell") String cell, @Field("city") String city, @Field("country") String country, @Field("school_ngo") String school_ngo,
                                  @Field("player_points") int player_points, @Field("total_time") String total_time,
                                  @Field("maps_completed") int maps_completed, @Field("password") String password, @Field("game") String game);

}
