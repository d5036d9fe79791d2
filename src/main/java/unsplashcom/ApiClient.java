/*
 * Lazily builds one Retrofit 1 client for api.unsplash.com and exposes its ComApi proxy. Every
 * request passes through an interceptor that adds the API version and the Client-ID authorization
 * header, so callers never set them. Every call is asynchronous and reports through its Callback.
 */
package unsplashcom;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComSearchResult;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Client dell'API di Unsplash (api.unsplash.com), Retrofit 1.
 */
public class ApiClient {
    private static final String BASE_URL = "https://api.unsplash.com";

    private static final String ACCESS_KEY = "YOUR_UNSPLASH_ACCESS_KEY";

    private static ApiClient instance;

    private final ComApi comApi;

    public interface ComApi {
        // 24 per pagina, come le pagine delle liste dell'app
        @GET("/photos?per_page=24")
        void getPhotos(@Query("page") int page, Callback<List<UnsplashComWallpaper>> callback);

        /**
         * Three methods share /photos/random and differ only in their query: none, a search query,
         * or a collection id.
         */
        @GET("/photos/random")
        void getRandomPhoto(Callback<UnsplashComWallpaper> callback);

        // le query arrivano già codificate ("abstract%20painting")
        @GET("/search/photos")
        void searchPhotos(@Query(value = "query", encodeValue = false) String query, @Query("page") int page,
                          @Query("per_page") int perPage, Callback<UnsplashComSearchResult> callback);

        // uno sfondo a caso tra quelli della ricerca
        @GET("/photos/random")
        void getPhoto(@Query(value = "query", encodeValue = false) String query, Callback<UnsplashComWallpaper> callback);

        /**
         * Photos of one collection, one page at a time; the id goes into the path, and unlike
         * getPhotos the caller chooses perPage.
         */
        @GET("/collections/{id}/photos")
        void getCollectionPhotos(@Path("id") String collectionId, @Query("page") int page,
                                 @Query("per_page") int perPage, Callback<List<UnsplashComWallpaper>> callback);

        // uno sfondo a caso della collezione
        @GET("/photos/random")
        void getCollectionPhoto(@Query("collections") String collectionId, Callback<UnsplashComWallpaper> callback);
    }

    private ApiClient() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setRequestInterceptor(new RequestInterceptor() {
                    // Runs before each request is sent, so every call made through comApi carries
                    // both headers.
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Accept-Version", "v1");
                        request.addHeader("Authorization", "Client-ID " + ACCESS_KEY);
                    }
                })
                .build();
        comApi = restAdapter.create(ComApi.class);
    }

    /**
     * Being synchronized, the lazy creation happens once even when several threads ask at the same
     * time.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ComApi getComApi() {
        return comApi;
    }
}
