/*
 * Declares Retrofit endpoints that read and replace the favorites list at one path. Both calls are
 * asynchronous and report through their callback.
 */
package nl.pelnovio.service;

import nl.pelnovio.model.FavoritesResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;

public interface LowlandsService {

    @GET("/app/api/v1/wannago/")
    void getFacebookFavorites(Callback<FavoritesResponse> callback);

    @PUT("/app/api/v1/wannago/")
    void putFacebookFavorites(@Body FavoritesResponse response, Callback<FavoritesResponse> callback);

}
