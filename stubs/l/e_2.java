// Stand-in for RxHttpPlugins (rxhttp.RxHttpPlugins): keeps the cache settings it is given.
package l;

import java.io.File;

import l.f.b.b;

public final class e_2 {
    public static File cacheDir;
    public static long cacheMaxSize;
    public static b cacheMode;
    public static String[] excludeCacheKeys = {};

    public static void h(File dir, long maxSize, b mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    public static void j(String... keys) {
        excludeCacheKeys = keys;
    }
}
