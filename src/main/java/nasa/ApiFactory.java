/*
 * Holds one shared Retrofit 1 client for the NASA API, created on the first getInstance call and
 * then reused. NasaApi exposes two asynchronous calls, one for a page of image records and one for
 * a single record by node id, and each delivers its result through a Retrofit Callback.
 */
package nasa;

import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaperResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Client dell'API NASA v1 (www.nasa.gov: la galleria "Image of the Day" e i record delle immagini), Retrofit 1.
 */
public class ApiFactory {
    private static final String BASE_URL = "https://www.nasa.gov";

    private static ApiFactory instance;

    private final NasaApi nasaApi;

    public interface NasaApi {
        // pagine da 0, 24 sfondi l'una
        @GET("/api/1/query/ubernodes.json?unType%5B%5D=image&routes%5B%5D=1446&pageSize=24")
        void getPage(@Query("page") int page, Callback<NasaWallpaperResponse> callback);

        /**
         * The nid string is placed into the path in place of {nid}.
         */
        @GET("/api/1/record/node/{nid}.json")
        void getWallpaper(@Path("nid") String nid, Callback<NasaWallpaper> callback);
    }

    private ApiFactory() {
        nasaApi = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .build()
                .create(NasaApi.class);
    }

    /**
     * Synchronized, so concurrent first calls still create only one RestAdapter and one NasaApi.
     */
    public static synchronized ApiFactory getInstance() {
        if (instance == null) {
            instance = new ApiFactory();
        }
        return instance;
    }

    public NasaApi getNasaApi() {
        return nasaApi;
    }
}
