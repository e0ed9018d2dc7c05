package com.zsxf.framework.bean.req;

import java.util.List;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the requestNos whose counts are asked for.
 * Read and written as JSON with gson.
 */
public class ReqQrcodeListBean {
    private String appId;
    private List<String> orderList;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderList(List<String> orderList) {
        this.orderList = orderList;
    }
}
