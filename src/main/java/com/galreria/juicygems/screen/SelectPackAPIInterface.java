/*
 * Declares a Retrofit POST call that fetches all packs as a Success object.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.puzzles.Success;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SelectPackAPIInterface {

    /**
     * The caller passes the Content-Type header value with each request.
     */
    @POST("v1/getPacks")
    Call<Success> getAllPacks(@Header("Content-Type") String contentType);
}
