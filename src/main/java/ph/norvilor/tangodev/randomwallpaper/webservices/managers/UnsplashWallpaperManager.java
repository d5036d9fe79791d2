/*
 * Fetches wallpapers from the unsplash web service through Retrofit. Both operations make the same
 * unpaged list request: a list request forwards the list as received, and a random request picks
 * one entry from it. Retrofit errors reach the callback as their message.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import android.content.Context;

import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash.UnsplashWallpaper;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;
import ph.norvilor.tangodev.randomwallpaper.webservices.unsplash.UnsplashApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnsplashWallpaperManager extends AbstractWallpaperManager {

    @Override
    public void getListaWallpaper(Context context, final int offset, final int limit, final WallpaperCallback<List<? extends Wallpaper>> CB) {

        // The list request takes no page argument, and the callback receives whatever list the
        // service returns.
        UnsplashApi.getInstance().getWebService().getListaWallpaper(new Callback<List<UnsplashWallpaper>>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(List<UnsplashWallpaper> listaUnsplashWallpaper, Response response) {
                CB.onSuccess(listaUnsplashWallpaper);
            }
        });
    }

    @Override
    public void getRandomWallpaper(Context context, final WallpaperCallback<Wallpaper> CB) {
        // Random selection reuses the full list request and chooses locally instead of calling a
        // separate random endpoint.
        UnsplashApi.getInstance().getWebService().getListaWallpaper(new Callback<List<UnsplashWallpaper>>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(List<UnsplashWallpaper> listaUnsplashWallpaper,  Response response) {
                int size = listaUnsplashWallpaper.size();
                // Guards nextInt, which throws for a bound of zero, so an empty list is reported
                // as a failure instead.
                if (size == 0) {
                    CB.onFailure("Nessuno sfondo ricevuto");
                    return;
                }
                // For 8 entries the index is 0 to 7, each equally likely.
                int randomInt = new Random().nextInt(size);
                CB.onSuccess(listaUnsplashWallpaper.get(randomInt));
            }
        });

    }

}
