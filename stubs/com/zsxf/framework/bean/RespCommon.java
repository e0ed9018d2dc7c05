package com.zsxf.framework.bean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the common part of every answer: code ("0" is success) and msg.
 * Read and written as JSON with gson.
 */
public class RespCommon {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
