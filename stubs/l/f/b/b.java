// Stand-in for RxHttp's CacheMode (rxhttp.wrapper.cahce.CacheMode).
package l.f.b;

public enum b {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
