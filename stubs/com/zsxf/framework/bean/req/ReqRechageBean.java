package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the products of a useType.
 * Read and written as JSON with gson.
 */
public class ReqRechageBean {
    private String appId;
    private String useType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}
