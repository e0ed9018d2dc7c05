package com.zsxf.framework.pay.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespOrderBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: WeChat Pay in the WeChat app. No WeChat app is installed here: nothing is paid.
 */
public class WXPayUtil {
    private static Context appContext;

    public static void registerApp(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Says that WeChat is missing; the order stays unpaid. */
    public static void startPay(RespOrderBean order, RechageBean product) {
        if (appContext != null) {
            Toast.makeText(appContext, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
        }
    }
}
