// Stand-in for TopOn's ATSplashAdListener (not served by any registry): a splash ad here never
// fills, so the one thing it is told is that no ad came.
package com.anythink.splashad.api;

import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    void onNoAdError(AdError adError);
}
