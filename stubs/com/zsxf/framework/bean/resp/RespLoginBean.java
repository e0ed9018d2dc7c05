package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a sign-in: data is the user's token.
 * Read and written as JSON with gson.
 */
public class RespLoginBean extends RespCommon {
    private String data;

    public String getData() {
        return data;
    }
}
