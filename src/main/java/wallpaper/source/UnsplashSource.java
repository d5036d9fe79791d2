package wallpaper.source;

import android.content.Context;

import unsplash.UnsplashApi;

import api.ApiCallback;
import api.ApiError;

import http.ResponseMeta;

import callbacks.LoadCallback;

import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash.UnsplashWallpaper;

public class UnsplashSource extends WallpaperSource2 {
    @Override
    public void loadList(Context context, int currentPos, int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        UnsplashApi.getInstance()
                .getApi()
                .getPhotos(new ApiCallback<List<UnsplashWallpaper>>() {
                    @Override
                    public void onSuccess(List<UnsplashWallpaper> data, ResponseMeta responseMeta) {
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
        UnsplashApi.getInstance()
            .getApi()
            .getPhotos(new ApiCallback<List<UnsplashWallpaper>>() {
                @Override
                public void onSuccess(List<UnsplashWallpaper> photos, ResponseMeta responseMeta) {
                    int seq = new Random().nextInt(photos.size());
                    callback.onSuccess(photos.get(seq));
                }

                @Override
                public void onFailure(ApiError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }
}
