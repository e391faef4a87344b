package com.sc.basis.http;

import com.sc.basis.utils.SPUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A lazily created singleton around one OkHttpClient. It sends GET and form POST requests
 * asynchronously to a BaseCallbackString, and adds a token header to each.
 */
public class OkhttpManager {
    public static String baseUrl = "";
    private static OkhttpManager instance;
    private OkHttpClient client = new OkHttpClient();

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized OkhttpManager getInstance() {
        if (instance == null) {
            instance = new OkhttpManager();
        }
        return instance;
    }

    public void post(String url, RequestBody body, BaseCallbackString callback) {
        client.newCall(request(url).post(body).build()).enqueue(callback);
    }

    public void get(String url, BaseCallbackString callback) {
        client.newCall(request(url).build()).enqueue(callback);
    }

    /**
     * HttpUrl.get rejects a malformed url with an exception. When baseUrl is set, only the scheme,
     * host and port are replaced, so the path and query of url are kept. SPUtils.getToken() is
     * read fresh on every request.
     */
    private Request.Builder request(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!baseUrl.isEmpty()) {
            HttpUrl base = HttpUrl.get(baseUrl);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        return new Request.Builder().url(httpUrl).header("token", SPUtils.getToken());
    }
}
