/*
 * Retrofit interface declaring a single POST call that fetches all hints, with the Content-Type
 * header supplied by the caller and the body parsed as Success.
 */
package com.galreria.juicygems;

import com.galreria.juicygems.puzzles.Success;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DownloadFilesInterface {
    
    @POST("v1/getAllHints")
    public Call<Success> getAllHints(@Header("Content-Type") String contentType);
}
