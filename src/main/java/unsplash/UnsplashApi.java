/*
 * Lazily builds one Retrofit 1 client for unsplash.it and hands out its Api proxy, whose single
 * call fetches the photo list.
 */
package unsplash;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.unsplash.UnsplashWallpaper;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

/**
 * Client di unsplash.it (la lista /list degli sfondi), Retrofit 1.
 */
public class UnsplashApi {
    private static final String BASE_URL = "https://unsplash.it";

    private static UnsplashApi instance;

    private final Api api;

    public interface Api {
        /**
         * A void method taking a Callback makes Retrofit 1 run the request off the calling thread
         * and deliver the parsed list to the callback.
         */
        @GET("/list")
        void getPhotos(Callback<List<UnsplashWallpaper>> callback);
    }

    private UnsplashApi() {
        api = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .build()
                .create(Api.class);
    }

    public static synchronized UnsplashApi getInstance() {
        if (instance == null) {
            instance = new UnsplashApi();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
