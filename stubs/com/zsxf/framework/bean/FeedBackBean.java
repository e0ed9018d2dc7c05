package com.zsxf.framework.bean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: one feedback entry with its reply.
 * Read and written as JSON with gson.
 */
public class FeedBackBean {
    private String phone;
    private String opinion;
    private String reply;
    private String createTime;

    public String getPhone() {
        return phone;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getReply() {
        return reply;
    }

    public String getCreateTime() {
        return createTime;
    }
}
