/*
 * Retrofit service that POSTs to v1/getAllHints with a caller-supplied Content-Type header and
 * returns a Success body.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.puzzles.Success;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface QRHintsInterface {

    @POST("v1/getAllHints")
    Call<Success> getAllHints(@Header("Content-Type") String contentType);
}
