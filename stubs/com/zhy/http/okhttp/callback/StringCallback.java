package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for okhttputils' StringCallback (com.zhy, not served by any registry), written from
 * this app's callers: the answer of a request as text, or its failure, always on the main thread.
 */
public abstract class StringCallback {

    /**
     * In okhttputils, StringCallback extends Callback<String>, which also has onBefore, onAfter
     * and inProgress; here only these two callbacks exist.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
