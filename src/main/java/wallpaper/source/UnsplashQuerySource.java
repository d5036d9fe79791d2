/*
 * Searches the remote photo API through ApiClient.getComApi for the query fixed at construction.
 * loadList requests a 1-based page of 24 search results and passes on only the result list;
 * loadRandom requests a single photo for the query. Errors are forwarded as their message.
 */
package wallpaper.source;

import android.content.Context;

import unsplashcom.ApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;

import retrofit.client.Response;

import callbacks.LoadCallback;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComSearchResult;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

public class UnsplashQuerySource extends AbstractWallpaperSource {
    private final String query;

    public UnsplashQuerySource(String query) {
        this.query = query;
    }

    @Override
    public void loadList(final Context context, final int currentPos, final int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        // Offset 72 with totalItemCount 24 gives 72 / 24 + 1 = page 4.
        int page = currentPos / totalItemCount + 1; // we start from page 1 instead of 0
        ApiClient.getInstance()
            .getComApi()
            .searchPhotos(query, page, 24, new Callback<UnsplashComSearchResult>() {
                @Override
                public void success(UnsplashComSearchResult result, Response responseMeta) {
                    // The search response wraps the photos; only getResults() reaches the
                    // callback, and nothing else in the result object is passed on.
                    callback.onSuccess(result.getResults());
                }

                @Override
                public void failure(RetrofitError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }

    @Override
    public void loadRandom(Context context, final LoadCallback<Wallpaper> callback) {
        ApiClient.getInstance().getComApi().getPhoto(query, new Callback<UnsplashComWallpaper>() {
            @Override
            public void failure(RetrofitError errorDetails) {
                callback.onError(errorDetails.getMessage());
            }

            @Override
            public void success(UnsplashComWallpaper data, Response responseMeta) {
                callback.onSuccess(data);
            }
        });
    }
}
