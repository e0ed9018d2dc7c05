package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a saved upload: its requestNo and the link that serves it.
 * Read and written as JSON with gson.
 */
public class RespUploadBean extends RespCommon {
    private UploadInfo data;

    public UploadInfo getData() {
        return data;
    }

    public static class UploadInfo {
        private String url;
        private String requestNo;

        public String getUrl() {
            return url;
        }

        public String getRequestNo() {
            return requestNo;
        }
    }
}
