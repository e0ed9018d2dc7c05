package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.QrcodeRecodeBean;
import com.zsxf.framework.bean.RespCommon;
import java.util.List;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the counts of saved uploads.
 * Read and written as JSON with gson.
 */
public class RespQrcodeListBean extends RespCommon {
    private List<QrcodeRecodeBean> data;

    public List<QrcodeRecodeBean> getData() {
        return data;
    }
}
