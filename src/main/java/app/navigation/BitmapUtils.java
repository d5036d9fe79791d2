/*
 * Decodes images at reduced size with as little memory as possible. The first decode pass reads
 * only the image bounds, calculateInSampleSize turns them into a power-of-two downsampling factor,
 * and a second pass decodes the pixels. decodeSampledAndCropped opens a content Uri, decodes it
 * this way, then scales and centre-crops the result to an exact size. The class also downloads a
 * bitmap over an instrumented connection and maps Bitmap.Config values to bytes per pixel.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.ParcelFileDescriptor;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import logging.Logger2;

public class BitmapUtils {
    /**
     * Calcola il fattore inSampleSize (potenza di 2) più grande per cui le dimensioni
     * dimezzate dell'immagine restano almeno pari a quelle richieste.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the request in both dimensions keep factor 1. Example: a 4000x3000
        // image with a 1000x1000 request gives halves of 2000x1500. At factor 1 both halves are at
        // least 1000, so the factor becomes 2. At factor 2 the height gives 750, which is below
        // 1000, so the loop stops and returns 2, and the image decodes at 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The bounds-only pass fills outWidth and outHeight without allocating pixels. forceExtract
     * doubles the factor, which halves each decoded dimension again. Any exception is logged and
     * turned into a null return.
     */
    public static Bitmap decodeSampledBitmap(final FileDescriptor fileDescriptor, final int maxWidth, final int maxHeight, final Bitmap.Config config, boolean forceExtract) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            int sampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inSampleSize = forceExtract ? sampleSize * 2 : sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = config;

            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (final Exception e) {
            Logger2.error("Errore decodeSampledBitmapFromInputStream", e);
            return null;
        }
    }
    /**
     * 4 bytes x 1920 x 1080 = 8,294,400 bytes, the size of one full-HD ARGB_8888 frame.
     */
    public static final int MAX_BITMAP_BYTES = BitmapUtils.bytesPerPixel(Bitmap.Config.ARGB_8888) * 1920 * 1080;

    /**
     * Decodes at no less than the destination size, then extractThumbnail scales and centre-crops
     * to exactly dstWidth x dstHeight. Only FileNotFoundException is caught; it is logged and
     * returns null.
     */
    public static Bitmap decodeSampledAndCropped(final Context context, final android.net.Uri uri, final int dstWidth, final int dstHeight, final Bitmap.Config config, boolean forceExtract) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(fileDescriptor, dstWidth, dstHeight, config, forceExtract);
            final Bitmap croppedBitmap = ThumbnailUtils.extractThumbnail(bitmap, dstWidth, dstHeight);

            // extractThumbnail can return the source bitmap itself, so the source is recycled only
            // when a separate cropped copy was made.
            if (bitmap != croppedBitmap) {
                bitmap.recycle();
            }

            return croppedBitmap;
        } catch (final FileNotFoundException e) {
            Logger2.error("ERRORE getSampledAndCroppedBitmap", e);
            return null;
        }
    }

    /**
     * The connection is wrapped by Firebase Performance instrumentation. The stream is closed in
     * finally even when decoding fails, and I/O errors are passed to the caller.
     */
    public static Bitmap downloadBitmap(final String url) throws IOException {
        URL imageUrl = new URL(url);
        URLConnection connection = (URLConnection)
                FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
        InputStream input = connection.getInputStream();

        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }

    /**
     * Byte occupati da un pixel nel formato indicato; null vale come ARGB_8888.
     */
    public static int bytesPerPixel(final Bitmap.Config config) {
        if (config == null || config == Bitmap.Config.ARGB_8888) {
            return 4;
        }
        if (config == Bitmap.Config.RGB_565) {
            return 2;
        }
        if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        }
        if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any config not matched above counts as 1 byte per pixel.
        return 1;
    }
}
