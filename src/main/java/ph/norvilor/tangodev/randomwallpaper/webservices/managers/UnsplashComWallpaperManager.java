/*
 * Fetches wallpapers from the unsplash_com web service through Retrofit and forwards each response
 * or error message straight to the WallpaperCallback. Lists are requested by page, and a random
 * wallpaper comes from the service's own random endpoint.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import android.content.Context;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;
import ph.norvilor.tangodev.randomwallpaper.webservices.unsplash_com.UnsplashComApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnsplashComWallpaperManager extends AbstractWallpaperManager {

    @Override
    public void getListaWallpaper(Context context, final int offset, final int limit, final WallpaperCallback<List<? extends Wallpaper>> CB) {
        // Integer division picks the page holding offset: offset 30 with limit 10 gives index 3.
        int mainPage = offset / limit;

        // The page sent is one higher than the zero-based index, so index 3 is sent as 4.
        UnsplashComApi.getInstance().getWebService().getListaWallpaper(mainPage + 1, new Callback<List<UnsplashComWallpaper>>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(List<UnsplashComWallpaper> listaUnsplashWallpaper, Response response) {
                // The list is passed on as received, without trimming it to limit.
                CB.onSuccess(listaUnsplashWallpaper);
            }
        });
    }

    @Override
    public void getRandomWallpaper(Context context, final WallpaperCallback<Wallpaper> CB) {
        UnsplashComApi.getInstance().getWebService().getRandomWallpaper(new Callback<UnsplashComWallpaper>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(UnsplashComWallpaper unsplashWallpaper,  Response response) {
                // The single wallpaper from the random endpoint is passed on unchanged.
                CB.onSuccess(unsplashWallpaper);
            }
        });

    }

}
