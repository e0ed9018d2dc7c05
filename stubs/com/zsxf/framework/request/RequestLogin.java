package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqLoginBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: sign-in.
 */
public class RequestLogin {

    /** Signs in (a new account on first sign-in); the answer's data is the token. */
    public static void login(ReqLoginBean reqBean, StringCallback callback) {
        BaseRequest.post("user/login", reqBean, callback);
    }
}
