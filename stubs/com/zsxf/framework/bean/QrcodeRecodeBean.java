package com.zsxf.framework.bean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the counts of one saved upload.
 * Read and written as JSON with gson.
 */
public class QrcodeRecodeBean {
    private String id;
    private String requestNo;
    private String scanNum;
    private String maxVisits;

    public String getId() {
        return id;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public String getScanNum() {
        return scanNum;
    }

    public String getMaxVisits() {
        return maxVisits;
    }
}
