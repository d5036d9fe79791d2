package wallpaper.source;

import android.content.Context;

import unsplashcom.ApiClient;

import api.ApiCallback;
import api.ApiError;

import http.ResponseMeta;

import callbacks.LoadCallback;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComSearchResult;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

public class UnsplashQuerySource extends WallpaperSource2 {
    private final String query;

    public UnsplashQuerySource(String query) {
        this.query = query;
    }

    @Override
    public void loadList(final Context context, final int currentPos, final int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        int page = currentPos / totalItemCount + 1; // we start from page 1 instead of 0
        ApiClient.getInstance()
            .getComApi()
            .searchPhotos(query, page, 24, new ApiCallback<UnsplashComSearchResult>() {
                @Override
                public void onSuccess(UnsplashComSearchResult result, ResponseMeta responseMeta) {
                    callback.onSuccess(result.getResults());
                }

                @Override
                public void onFailure(ApiError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }

    @Override
    public void loadRandom(Context context, final LoadCallback<Wallpaper> callback) {
        ApiClient.getInstance().getComApi().getPhoto(query, new ApiCallback<UnsplashComWallpaper>() {
            @Override
            public void onFailure(ApiError errorDetails) {
                callback.onError(errorDetails.getMessage());
            }

            @Override
            public void onSuccess(UnsplashComWallpaper data, ResponseMeta responseMeta) {
                callback.onSuccess(data);
            }
        });
    }
}
