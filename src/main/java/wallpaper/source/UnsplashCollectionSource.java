/*
 * Loads wallpapers from one collection on a remote photo API reached through ApiClient.getComApi,
 * keyed by the collection id given at construction. loadList turns an offset into a 1-based page
 * of 24 photos, and loadRandom asks for one photo from the collection. Both pass the result, or
 * the error's message, straight to the callback.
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
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

public class UnsplashCollectionSource extends AbstractWallpaperSource {
    private final String collectionId;

    public UnsplashCollectionSource(String collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public void loadList(final Context context, final int currentPos, final int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        // With totalItemCount 24, offset 0 maps to page 1 and offset 48 to page 3; totalItemCount
        // must be non-zero.
        int page = currentPos / totalItemCount + 1; // we start from page 1 instead of 0
        // The request always asks for 24 photos, whatever totalItemCount is.
        ApiClient.getInstance()
            .getComApi()
            .getCollectionPhotos(collectionId, page, 24, new Callback<List<UnsplashComWallpaper>>() {
                @Override
                public void success(List<UnsplashComWallpaper> data, Response responseMeta) {
                    callback.onSuccess(data);
                }

                @Override
                public void failure(RetrofitError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }

    @Override
    public void loadRandom(Context context, final LoadCallback<Wallpaper> callback) {
        ApiClient.getInstance().getComApi().getCollectionPhoto(collectionId, new Callback<UnsplashComWallpaper>() {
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
