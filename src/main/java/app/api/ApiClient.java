package app.api;

import ph.norvilor.tangodev.randomwallpaper.models.wotd.WallpaperOfTheDay;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

/**
 * Client del backend dello sfondo del giorno, Retrofit 1. Il suo indirizzo non è nel codice: un host sotto
 * il dominio segnaposto dell'app (wallpaperapp.example).
 */
public class ApiClient {
    private static final String BASE_URL = "https://api.wallpaperapp.example";

    private static ApiClient instance;

    private final Api api;

    public interface Api {
        @GET("/wallpaper-of-the-day")
        void loadWallpaperOfTheDay(Callback<WallpaperOfTheDay> callback);
    }

    private ApiClient() {
        api = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .build()
                .create(Api.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
