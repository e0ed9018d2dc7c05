package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqConfig;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the app's config values by keyword.
 */
public class RequestConfig {

    /** Asks for the config entries of the keyword. */
    public static void getData(ReqConfig reqBean, StringCallback callback) {
        BaseRequest.post("config/get", reqBean, callback);
    }
}
