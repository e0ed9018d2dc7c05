package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqCheckQrcodeLimit;
import com.zsxf.framework.bean.req.ReqUploadLogBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the user's uploads.
 */
public class RequestUpload {

    /** Code 0 while the user may upload, 9999 once the limit is used. */
    public static void checkLimit(ReqCheckQrcodeLimit reqBean, StringCallback callback) {
        BaseRequest.post("upload/limit", reqBean, callback);
    }

    /** Saves an upload; the answer holds its requestNo and the link that serves it. */
    public static void saveLog(ReqUploadLogBean reqBean, StringCallback callback) {
        BaseRequest.post("upload/log", reqBean, callback);
    }
}
