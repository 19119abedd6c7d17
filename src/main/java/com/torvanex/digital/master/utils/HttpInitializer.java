package com.torvanex.digital.master.utils;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.e_2;
import l.f.b.b;
import l.f.i.r;

import okhttp3.OkHttpClient;

/**
 * Http请求初始化
 */
public class HttpInitializer {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(final Application application) {
        File pathCookies = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new l.f.e.a(pathCookies));
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        r.o(builder.build());
        r.r(true, true);

        File fileCache = new File(application.getExternalCacheDir(), "RxHttpCache");
        e_2.h(fileCache, 100000L, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
