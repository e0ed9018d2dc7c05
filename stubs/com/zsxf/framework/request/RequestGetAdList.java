package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqGetAdListBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the template lists by code.
 */
public class RequestGetAdList {

    /** Asks for the materials of the list's code. */
    public static void getData(ReqGetAdListBean reqBean, StringCallback callback) {
        BaseRequest.post("ad/list", reqBean, callback);
    }
}
