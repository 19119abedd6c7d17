// Stand-in for RxHttp's CacheMode (rxhttp.wrapper.cahce.CacheMode).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /**
     * RxHttp has more cache modes; this stub keeps one.
     */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
