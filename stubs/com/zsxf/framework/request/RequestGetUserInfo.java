package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUser;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the signed-in user.
 */
public class RequestGetUserInfo {

    /** Asks for the user of the token. */
    public static void getUserInfo(ReqUser reqBean, StringCallback callback) {
        BaseRequest.post("user/info", reqBean, callback);
    }

    /** Closes the user's account. */
    public static void userLogOff(ReqUser reqBean, StringCallback callback) {
        BaseRequest.post("user/logoff", reqBean, callback);
    }
}
