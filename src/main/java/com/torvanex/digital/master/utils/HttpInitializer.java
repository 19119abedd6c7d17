/*
 * Sets up the global RxHttp client from the Application: cookies persisted under the external
 * cache directory, 10-second connect, read and write timeouts, debug logging, and a response cache
 * next to the cookies.
 */
package com.torvanex.digital.master.utils;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

/**
 * Http请求初始化
 */
public class HttpInitializer {
    public static void init(final Application application) {
        File pathCookies = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(pathCookies));
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        RxHttp.init(builder.build());
        RxHttp.setDebug(true, true);

        File fileCache = new File(application.getExternalCacheDir(), "RxHttpCache");
        // Caps the cache at 100000 bytes and tries the network first. The cached response is read
        // only when the request fails.
        RxHttpPlugins.setCache(fileCache, 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Keeps the "time" parameter out of cache keys, so requests that differ only in it share
        // one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
