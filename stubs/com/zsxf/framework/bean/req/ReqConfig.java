package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a config keyword.
 * Read and written as JSON with gson.
 */
public class ReqConfig {
    private String appId;
    private String channelNumber;
    private String appCode;
    private String keyword;
    private String deviceNo;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
