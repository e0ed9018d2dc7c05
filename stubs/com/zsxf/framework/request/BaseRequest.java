package com.zsxf.framework.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it): what its request
 * classes share. Each request posts its bean as JSON to the backend at {@link #serverUrl()} plus a
 * path, and hands the body of the answer (or the failure) to the StringCallback on the main thread.
 * The backend's address is the system property {@value #SERVER_URL_PROPERTY}.
 */
public class BaseRequest {

    public static final String SERVER_URL_PROPERTY = "zsxf.server.url";
    /** Only the setting's default: the backend stand-in started on this machine with its port. */
    static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8866/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /** The backend's address, ending in "/". */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** Posts the bean as JSON to the backend's path; the callback runs on the main thread. */
    public static void post(String path, Object bean, final StringCallback callback) {
        Request request = new Request.Builder().url(serverUrl() + path)
                .post(RequestBody.create(JSON, new Gson().toJson(bean))).build();
        final Handler main = new Handler(Looper.getMainLooper());
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("HTTP " + response.code());
                        main.post(() -> callback.onError(call, e, 0));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    main.post(() -> callback.onResponse(text, 0));
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }

    /** Posts the bean as JSON and waits for the answer's body (never on the main thread). */
    public static String postNow(String path, Object bean) throws IOException {
        Request request = new Request.Builder().url(serverUrl() + path)
                .post(RequestBody.create(JSON, new Gson().toJson(bean))).build();
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
