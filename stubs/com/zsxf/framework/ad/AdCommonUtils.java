package com.zsxf.framework.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: ad requests to the ad platforms. No ad platform is reachable here, so no ad ever
 * fills: the listener's fail is called.
 */
public class AdCommonUtils {

    public static void sendAdRequest(ReqAdParamBean param, Context context, Activity activity,
                                     ViewGroup container, AdCallBackListener listener) {
        sendAdRequest(param, context, activity, container, listener, true);
    }

    public static void sendAdRequest(ReqAdParamBean param, Context context, Activity activity,
                                     ViewGroup container, AdCallBackListener listener, boolean show) {
        String platform = param == null ? null : param.getAdPlatform();
        listener.fail("no ad fill from " + platform);
    }
}
