/*
 * Picasso transformation whose transform always throws, for testing how failures are handled.
 */
package images;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Transformation di test. Lancia una {@link RuntimeException}
 */
public class MockFailTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        throw new RuntimeException("MockFailTransformation Exception");
    }

    @Override
    public String key() {
        // A fixed key, so every instance shares one cache key.
        return "MockFailTransformation";
    }
}
