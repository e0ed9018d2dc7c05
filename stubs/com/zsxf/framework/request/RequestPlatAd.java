package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqPlatAdBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: which ad platform and ids the app shall use.
 */
public class RequestPlatAd {

    /** Asks for the ad parameters of an ad position. */
    public static void getAdsenseData(ReqPlatAdBean reqBean, StringCallback callback) {
        BaseRequest.post("ad/plat", reqBean, callback);
    }
}
