package com.zsxf.framework.bean;

import java.util.List;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a template list.
 * Read and written as JSON with gson.
 */
public class AdBean {
    private List<AdMaterialBean> dataList;

    public List<AdMaterialBean> getDataList() {
        return dataList;
    }
}
