// Stand-in for TopOn's ATSDK (not served by any registry): set-up calls of an ad SDK that never
// fetches an ad here.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void setPersonalizedAdStatus(int status) {
    }

    public static void init(Context context, String appId, String appKey) {
    }
}
