package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;
import java.math.BigDecimal;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the signed-in user (userType "1" is a member until endDate).
 * Read and written as JSON with gson.
 */
public class RespUserInfoBean extends RespCommon {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        private String userName;
        private String avatar;
        private String userType;
        private String endDate;
        private BigDecimal coinNum;

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUserType() {
            return userType;
        }

        public String getEndDate() {
            return endDate;
        }

        public BigDecimal getCoinNum() {
            return coinNum;
        }
    }
}
