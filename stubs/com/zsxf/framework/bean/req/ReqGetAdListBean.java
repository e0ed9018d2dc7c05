package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a template list by code.
 * Read and written as JSON with gson.
 */
public class ReqGetAdListBean {
    private String appId;
    private String code;
    private String pageSize;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
