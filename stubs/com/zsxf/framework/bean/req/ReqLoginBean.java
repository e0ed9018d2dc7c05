package com.zsxf.framework.bean.req;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a sign-in: loginType 1 phone, 2 WeChat, 3 QQ.
 * Read and written as JSON with gson.
 */
public class ReqLoginBean {
    private String appId;
    private String loginType;
    private String phone;
    private String openId;
    private String userName;
    private String avatar;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
