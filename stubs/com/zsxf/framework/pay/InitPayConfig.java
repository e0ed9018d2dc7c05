package com.zsxf.framework.pay;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: which payment and sign-in ways were set up. Here Alipay and WeChat's H5 page are
 * offered (both stand-ins that never pay); no WeChat or QQ app is installed.
 */
public class InitPayConfig {
    public static boolean ALI_INIT_FLAG = true;
    public static boolean WX_H5_INIT_FLAG = true;
    public static boolean WX_INIT_FLAG = false;
    public static boolean QQ_INIT_FLAG = false;
}
