package com.zsxf.framework.bean.resp;

import com.zsxf.framework.ad.ReqAdParamBean;
import com.zsxf.framework.bean.RespCommon;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the ad parameters of an ad position.
 * Read and written as JSON with gson.
 */
public class RespPlatAdBean extends RespCommon {
    private ReqAdParamBean data;

    public ReqAdParamBean getData() {
        return data;
    }
}
