package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqQrcodeListBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the visit counts of saved uploads.
 */
public class RequestQrcodeList {

    /** Asks for the counts of the listed requestNos. */
    public static void findData(ReqQrcodeListBean reqBean, StringCallback callback) {
        BaseRequest.post("qrcode/list", reqBean, callback);
    }
}
