// Stand-in for TopOn's ATSplashAd (not served by any registry): a splash ad that never fills.
// loadAd() reports onNoAdError through the listener (posted to the main thread); isAdReady() is
// false, so there is never anything to show.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;

public class ATSplashAd {
    /** Told of app downloads an ad starts; no ad starts one here. */
    public interface DownloadListener {
    }

    /** Told of each ad source's loading; no source loads here. */
    public interface AdSourceStatusListener {
    }

    private final String placementId;
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAdError(new AdError("no ad for placement " + placementId));
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    /** Shows the loaded ad in container; with no ad ever loaded, nothing is shown. */
    public void show(Activity activity, ViewGroup container) {
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(DownloadListener listener) {
    }

    public void setAdSourceStatusListener(AdSourceStatusListener listener) {
    }
}
