// Stand-in for RxHttp's request param (rxhttp.wrapper.param.RxHttpFormParam, for GET too): builds the call, parses the JSON with Gson.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;
import com.torvanex.digital.master.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttpFormParam {
    private final String url;
    private final boolean post;
    private final List<String[]> params = new ArrayList<>();

    RxHttpFormParam(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public RxHttpFormParam add(String key, Object value) {
        if (value != null) params.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            HttpUrl.Builder u = HttpUrl.get(Url.getBaseUrl()).newBuilder(url);
            if (u == null) throw new IOException("bad url " + url);
            Request.Builder request = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (String[] p : params) form.add(p[0], p[1]);
                request.post(form.build());
            } else {
                for (String[] p : params) u.addQueryParameter(p[0], p[1]);
            }
            try (Response response = RxHttp.client.newCall(request.url(u.build()).build()).execute()) {
                String body = response.body().string();
                if (RxHttp.debug) Log.d("RxHttp", response.request().url() + " -> " + response.code() + " " + body);
                // A non-2xx code throws a plain IOException here, where RxHttp throws its
                // HttpStatusCodeException.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return new Gson().fromJson(body, type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
