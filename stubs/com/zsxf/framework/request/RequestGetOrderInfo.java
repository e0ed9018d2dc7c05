package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqOrderBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: orders for a product.
 */
public class RequestGetOrderInfo {

    /** Creates an order for the user's token and product. */
    public static void getData(ReqOrderBean reqBean, StringCallback callback) {
        BaseRequest.post("order/create", reqBean, callback);
    }
}
