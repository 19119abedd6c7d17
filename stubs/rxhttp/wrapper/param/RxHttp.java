// Stand-in for RxHttp (rxhttp.wrapper.param.RxHttp): form POST and GET on the app's OkHttpClient.
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public final class RxHttp {
    static OkHttpClient client = new OkHttpClient();
    static boolean debug;

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url, true);
    }

    public static RxHttpFormParam get(String url) {
        return new RxHttpFormParam(url, false);
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * segmentPrint is ignored, while RxHttp uses it to split long log output into segments.
     */
    public static void setDebug(boolean debugMode, boolean segmentPrint) {
        debug = debugMode;
    }
}
