/*
 * Decodes images at a reduced size and crops them to a requested size. getSampledAndCroppedBitmap
 * opens the URI as a file descriptor. decodeSampledBitmapFromFileDescriptor first reads only the
 * dimensions, then decodes with a power-of-two sample size from calculateInSampleSize, and the
 * result is cropped with ThumbnailUtils. The byte-size helpers estimate memory use from the pixel
 * format, and BITMAP_SAMPLE_THRESHOLD applies them to a 1920 by 1080 image.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;

public class BitmapUtils {

    /**
     * Equals 4 * 1920 * 1080 = 8,294,400 bytes, the size of a full HD ARGB_8888 bitmap.
     */
    public static final int BITMAP_SAMPLE_THRESHOLD = getBytesPerPixel(Bitmap.Config.ARGB_8888) * 1920 * 1080;

    public static int calculateInSampleSize(BitmapFactory.Options opzioni, int widthTarget, int heightTarget) {
        // Raw height and width of image
        final int height = opzioni.outHeight;
        final int width = opzioni.outWidth;
        int inSampleSize = 1;

        // An image already within both targets keeps a sample size of 1.
        if (height > heightTarget || width > widthTarget) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= heightTarget
                    && (halfWidth / inSampleSize) >= widthTarget) {
                // Example with a 4000x3000 image and a 1080x720 target: the halves are 2000 and
                // 1500; at size 1 both pass, so the size becomes 2; at size 2, 1000 < 1080 ends
                // the loop, giving 2 and a 2000x1500 decode.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFileDescriptor(
            FileDescriptor fileDescriptor,
            int widthTarget,
            int heightTarget,
            Bitmap.Config configuration,
            boolean doubt) {

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options, widthTarget, heightTarget);
            // doubt doubles the sample size, halving each side again; in the example above 2
            // becomes 4, so 4000x3000 decodes as 1000x750.
            options.inSampleSize = doubt ? inSampleSize * 2 : inSampleSize;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = configuration;

            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        } catch (Exception e) {
            CusLog.e("Errore decodeSampledBitmapFromInputStream", e);
        }

        return null;
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        // A null config is counted like ARGB_8888, and any format not listed falls through to 1
        // byte per pixel.
        if (config == null || config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }

        return 1;
    }

    public static int getEstimatedBitmapByteSize(int width, int height, Bitmap.Config configuration) {
        // For example, 1080x1920 with RGB_565 gives 2,073,600 * 2 = 4,147,200 bytes.
        return width * height * getBytesPerPixel(configuration);
    }

    public static Bitmap getSampledAndCroppedBitmap(
            Context context,
            Uri uri,
            int requestedWidth,
            int requestedHeight,
            Bitmap.Config configuration,
            boolean doubt) {

        try {
            ContentResolver resolver = context.getContentResolver();
            Bitmap croppedBitmap;

            ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap sampledBitmap = BitmapUtils.decodeSampledBitmapFromFileDescriptor(
                    fileDescriptor,
                    requestedWidth,
                    requestedHeight,
                    configuration,
                    doubt
            );
            // The descriptor is closed once decoding is done, since cropping works only on the
            // decoded bitmap.
            parcelFileDescriptor.close();

            // extractThumbnail scales and center-crops to exactly requestedWidth by
            // requestedHeight.
            croppedBitmap = ThumbnailUtils.extractThumbnail(
                    sampledBitmap,
                    requestedWidth,
                    requestedHeight
            );

            // The sampled bitmap is recycled only when extractThumbnail returned a different
            // object, so the bitmap handed back is never recycled here.
            if (sampledBitmap != croppedBitmap) {
                sampledBitmap.recycle();
            }
            return croppedBitmap;

        } catch (IOException e) {
            CusLog.e("ERRORE getSampledAndCroppedBitmap", e);
            return null;
        }
    }
}
