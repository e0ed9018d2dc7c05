package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a new order (never paid here).
 * Read and written as JSON with gson.
 */
public class RespOrderBean extends RespCommon {
    private OrderInfo data;

    public OrderInfo getData() {
        return data;
    }

    public static class OrderInfo {
        private String outTradeNo;
        private String prepayid;
        private String mwebUrl;
        private String payDomain;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getMwebUrl() {
            return mwebUrl;
        }

        public String getPayDomain() {
            return payDomain;
        }
    }
}
