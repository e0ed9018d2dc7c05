package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUserOss;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a saved upload's remark and delete flag.
 */
public class RequestUserOss {

    /** Updates the upload given by logId or requestNo. */
    public static void updateData(ReqUserOss reqBean, StringCallback callback) {
        BaseRequest.post("qrcode/update", reqBean, callback);
    }
}
