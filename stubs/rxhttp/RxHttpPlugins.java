// Stand-in for RxHttpPlugins (rxhttp.RxHttpPlugins): keeps the cache settings it is given.
package rxhttp;

import java.io.File;

import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    public static File cacheDir;
    public static long cacheMaxSize;
    public static CacheMode cacheMode;
    public static String[] excludeCacheKeys = {};

    /**
     * The values are only stored, and no request here reads them, unlike RxHttp's response cache.
     */
    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = keys;
    }
}
