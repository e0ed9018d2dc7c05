package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.AdBean;
import com.zsxf.framework.bean.RespCommon;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a template list.
 * Read and written as JSON with gson.
 */
public class RespAdBean extends RespCommon {
    private AdBean data;

    public AdBean getData() {
        return data;
    }
}
