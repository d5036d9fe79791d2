package ph.norvilor.tangodev.randomwallpaper.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.utils.BitmapUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;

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
        return request.uri != null && CommonUtils.isLocalImageUrl(request.uri.toString());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        try {
            Bitmap bitmapFile = BitmapUtils.getSampledAndCroppedBitmap(context, request.uri, request.targetWidth, request.targetHeight, request.config, false);
            return new Result(bitmapFile, Picasso.LoadedFrom.DISK);
        } catch (Exception ex) {
            CusLog.e("Errore LocalWallpapersLoader", ex);
            return null;
        }
    }
}
