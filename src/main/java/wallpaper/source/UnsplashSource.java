/*
 * Uses the UnsplashApi client, whose getPhotos call takes no page argument. loadList forwards the
 * list a single call returns, and loadRandom fetches that same list and picks one entry at random.
 * Failures are forwarded as the error's message.
 */
package wallpaper.source;

import android.content.Context;

import unsplash.UnsplashApi;

import retrofit.Callback;
import retrofit.RetrofitError;

import retrofit.client.Response;

import callbacks.LoadCallback;

import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash.UnsplashWallpaper;

public class UnsplashSource extends AbstractWallpaperSource {
    @Override
    public void loadList(Context context, int currentPos, int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        UnsplashApi.getInstance()
                .getApi()
                .getPhotos(new Callback<List<UnsplashWallpaper>>() {
                    @Override
                    public void success(List<UnsplashWallpaper> data, Response responseMeta) {
                        // The list is passed on as received, even when it is empty.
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
        UnsplashApi.getInstance()
            .getApi()
            .getPhotos(new Callback<List<UnsplashWallpaper>>() {
                @Override
                public void success(List<UnsplashWallpaper> photos, Response responseMeta) {
                    // An empty list is reported as an error before drawing, because nextInt(0)
                    // would throw.
                    if (photos.isEmpty()) {
                        callback.onError("ERRORE getRandomWallpaper");
                        return;
                    }
                    // seq is uniform over the indices, so 10 photos give 0 to 9; a new Random is
                    // created on each call.
                    int seq = new Random().nextInt(photos.size());
                    callback.onSuccess(photos.get(seq));
                }

                @Override
                public void failure(RetrofitError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }
}
