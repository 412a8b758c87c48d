/*
 * Builds a Retrofit client for the weather endpoint under C.Url.CAPITALS_BASE_URL, with logging
 * off. Each getService call creates a new OkHttp client and adapter, and getWeather delivers the
 * parsed Weather array to its callback.
 */
package nl.pelnovio.service;

import com.squareup.okhttp.OkHttpClient;

import nl.pelnovio.C;
import nl.pelnovio.model.Weather;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;

public class FenraLixServiceWrapper {

    public static final String BASE_URL = C.Url.CAPITALS_BASE_URL;

    public interface Service {
        @GET("/weather")
        void getWeather(Callback<Weather[]> weatherResults);
    }

    public static Service getService() {
        OkHttpClient client = new OkHttpClient();
        return new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(client))
                .build()
                .create(Service.class);
    }
}
