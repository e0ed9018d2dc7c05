package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.RespCommon;
import java.util.List;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the products for sale.
 * Read and written as JSON with gson.
 */
public class RespRechageBean extends RespCommon {
    private List<RechageBean> data;

    public List<RechageBean> getData() {
        return data;
    }
}
