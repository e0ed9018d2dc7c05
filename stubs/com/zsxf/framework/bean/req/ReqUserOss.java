package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: changes to a saved upload, found by logId or requestNo.
 * Read and written as JSON with gson.
 */
public class ReqUserOss {
    private String appId;
    private String token;
    private String logId;
    private String requestNo;
    private String domain;
    private String userRemark;
    private String delFlag;
    private String codeType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
}
