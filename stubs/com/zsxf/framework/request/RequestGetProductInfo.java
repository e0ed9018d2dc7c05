package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqRechageBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the products for sale.
 */
public class RequestGetProductInfo {

    /** Asks for the products of a useType (0 membership, 2 coins). */
    public static void getData(ReqRechageBean reqBean, StringCallback callback) {
        BaseRequest.post("product/list", reqBean, callback);
    }
}
