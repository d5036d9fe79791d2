package wallpaper.source;

import android.content.Context;

import unsplashcom.ApiClient;

import api.ApiCallback;
import api.ApiError;

import http.ResponseMeta;

import callbacks.LoadCallback;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

public class UnsplashCollectionSource extends WallpaperSource2 {
    private final String collectionId;

    public UnsplashCollectionSource(String collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public void loadList(final Context context, final int currentPos, final int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        int page = currentPos / totalItemCount + 1; // we start from page 1 instead of 0
        ApiClient.getInstance()
            .getComApi()
            .getCollectionPhotos(collectionId, page, 24, new ApiCallback<List<UnsplashComWallpaper>>() {
                @Override
                public void onSuccess(List<UnsplashComWallpaper> data, ResponseMeta responseMeta) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(ApiError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }

    @Override
    public void loadRandom(Context context, final LoadCallback<Wallpaper> callback) {
        ApiClient.getInstance().getComApi().getCollectionPhoto(collectionId, new ApiCallback<UnsplashComWallpaper>() {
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
