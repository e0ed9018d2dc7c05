package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqFeedBackBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the user's feedback.
 */
public class RequestFeedBack {

    /** Asks for the user's feedback entries. */
    public static void getList(ReqFeedBackBean reqBean, StringCallback callback) {
        BaseRequest.post("feedback/list", reqBean, callback);
    }

    /** Sends a new opinion. */
    public static void add(ReqFeedBackBean reqBean, StringCallback callback) {
        BaseRequest.post("feedback/add", reqBean, callback);
    }
}
