package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: an upload to save: url is the uploaded file's address or the page's HTML.
 * Read and written as JSON with gson.
 */
public class ReqUploadLogBean {
    private String appId;
    private String token;
    private String fileName;
    private String suffix;
    private String url;
    private String requestNo;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
}
