/*
 * Lets Picasso load wallpapers from URIs that WallpaperUtils.isContentOrFileUri accepts, decoding
 * each into a bitmap sampled and cropped to the request's target size and config. The result is
 * reported as loaded from disk, and any failure is logged and turns into a null result.
 */
package images;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import app.navigation.BitmapUtils;
import app.navigation.WallpaperUtils;
import logging.Logger2;

/**
 * Custom Loader di Picasso, in grado di caricare le immagini locali.
 */
public class LocalWallpapersLoader extends RequestHandler {
    private Context context;

    public LocalWallpapersLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        // The null check comes first so toString is never called on a missing URI.
        return request.uri != null && WallpaperUtils.isContentOrFileUri(request.uri.toString());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        try {
            Bitmap bitmapFile = BitmapUtils.decodeSampledAndCropped(context, request.uri, request.targetWidth, request.targetHeight, request.config, false);
            return new Result(bitmapFile, Picasso.LoadedFrom.DISK);
        } catch (Exception ex) {
            Logger2.error("Errore LocalWallpapersLoader", ex);
            return null;
        }
    }
}
