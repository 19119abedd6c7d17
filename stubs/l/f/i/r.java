// Stand-in for RxHttp (rxhttp.wrapper.param.RxHttp): form POST and GET on the app's OkHttpClient.
package l.f.i;

import okhttp3.OkHttpClient;

public final class r {
    static OkHttpClient client = new OkHttpClient();
    static boolean debug;

    public static t p(String url) {
        return new t(url, true);
    }

    public static t k(String url) {
        return new t(url, false);
    }

    public static void o(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void r(boolean debugMode, boolean segmentPrint) {
        debug = debugMode;
    }
}
