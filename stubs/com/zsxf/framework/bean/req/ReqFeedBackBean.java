package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the user's feedback, or a new opinion.
 * Read and written as JSON with gson.
 */
public class ReqFeedBackBean {
    private String appId;
    private String token;
    private String phone;
    private String opinion;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
