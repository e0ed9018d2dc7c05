package com.zsxf.framework.ad;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: which ad platform, ids and position an ad request uses.
 * Read and written as JSON with gson.
 */
public class ReqAdParamBean {
    private String adType;
    private String adPlatform;
    private String adAppId;
    private String adKey;
    private String adCodeId;
    private String adPosition;
    private String adSetting;
    private String remark;
    private boolean downloadPopup;
    private boolean reqPermission;

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdKey() {
        return adKey;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdSetting() {
        return adSetting;
    }

    public String getRemark() {
        return remark;
    }

    public void setDownloadPopup(boolean downloadPopup) {
        this.downloadPopup = downloadPopup;
    }

    public void setReqPermission(boolean reqPermission) {
        this.reqPermission = reqPermission;
    }
}
