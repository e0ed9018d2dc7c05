package com.zsxf.framework.pay.alipay;

import android.app.Activity;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespOrderBean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: Alipay. There is no Alipay here, so every payment fails.
 */
public class AlipayUtils {
    private final Activity activity;
    private final NotifyListener listener;

    public AlipayUtils(Activity activity, NotifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Reports the payment as failed, on the main thread. */
    public void startPay(RespOrderBean order, RechageBean product) {
        final String outTradeNo = order != null && order.getData() != null ? order.getData().getOutTradeNo() : null;
        activity.runOnUiThread(() -> listener.error(outTradeNo));
    }

    /** Tells the backend of a paid order; no order is ever paid here, so there is nothing to tell. */
    public static void notifyOrder(String prepayId) {
    }
}
