/*
 * Builds OkHttp clients that cache responses in the app's external cache directory and rewrite
 * each network response's Cache-Control header with a chosen max-age. getCacheClient creates a new
 * Cache and a new client on every call. If the cache cannot be created, the client is given a null
 * cache.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;

public class CacheUtils {
    /**
     * In seconds: 24 * 60 * 60 = 86,400, intended as a maxAge argument.
     */
    public static final long CACHE_MAX_AGE_1_DAY = 24 * 60 * 60;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the cache's size limit.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static Cache getCache(Context context) {
        try {
            Cache cache = new Cache(context.getExternalCacheDir(), CACHE_SIZE);
            return cache;
        } catch (IOException e) {
            CusLog.i("Cache ex. dir non disponibile");
            return null;
        }
    }

    public static OkHttpClient getCacheClient(Context context, long maxAge) {
        Cache cache = getCache(context);

        OkHttpClient cacheClient = new OkHttpClient();
        cacheClient.setCache(cache);
        // A network interceptor sees the response before the cache stores it, so the rewritten
        // max-age is what governs caching, whatever header the server sent.
        cacheClient.networkInterceptors().add(getRewriteCacheControlInterceptor(maxAge));
        return cacheClient;
    }

    private static Interceptor getRewriteCacheControlInterceptor(final long maxAge) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());

                Response rewrittenResponse = originalResponse.newBuilder()
                        .header("Cache-Control", "max-age=" + maxAge + ", only-if-cached, max-stale=0")
                        .build();

                return rewrittenResponse;
            }
        };
    }
}
