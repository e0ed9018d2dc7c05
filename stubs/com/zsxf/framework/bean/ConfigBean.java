package com.zsxf.framework.bean;

import java.util.List;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the answer to a config request: the entries of a keyword.
 * Read and written as JSON with gson.
 */
public class ConfigBean extends RespCommon {
    private List<ConfigItem> data;

    public List<ConfigItem> getData() {
        return data;
    }

    public static class ConfigItem {
        private String configValue;
        private String remark;
        private String adType;
        private String payType;

        public String getConfigValue() {
            return configValue;
        }

        public String getRemark() {
            return remark;
        }

        public String getAdType() {
            return adType;
        }

        public String getPayType() {
            return payType;
        }
    }
}
