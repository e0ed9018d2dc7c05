package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the user whose upload limit is asked for.
 * Read and written as JSON with gson.
 */
public class ReqCheckQrcodeLimit {
    private String appId;
    private String token;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
