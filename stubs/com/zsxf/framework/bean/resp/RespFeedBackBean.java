package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.RespCommon;
import java.util.List;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the user's feedback entries.
 * Read and written as JSON with gson.
 */
public class RespFeedBackBean extends RespCommon {
    private List<FeedBackBean> data;

    public List<FeedBackBean> getData() {
        return data;
    }
}
