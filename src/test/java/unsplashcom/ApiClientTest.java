package unsplashcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComSearchResult;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void searchGivesThePageOfMatchingWallpapers() throws Exception {
        AtomicReference<UnsplashComSearchResult> result = new AtomicReference<>();
        AtomicReference<RetrofitError> error = new AtomicReference<>();
        ApiClient.getInstance().getComApi().searchPhotos("mountain", 1, 24, new Callback<UnsplashComSearchResult>() {
            @Override
            public void success(UnsplashComSearchResult data, Response response) {
                result.set(data);
            }

            @Override
            public void failure(RetrofitError e) {
                error.set(e);
            }
        });
        // Retrofit consegna il callback sul main looper
        for (long end = System.currentTimeMillis() + 20_000; result.get() == null && error.get() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(error.get());
        assertEquals(1, result.get().getTotal());
        UnsplashComWallpaper w = result.get().getResults().get(0);
        assertEquals("Mountain Sky (stand-in)", w.getLabel(null));
        assertEquals("https://images.unsplash.com/photo-mountain-sky?ixlib=rb-4.0.3&fit=crop&h=1920&w=1080",
                w.getDownloadUrl(1080, 1920));
    }
}
