package com.wellano.qrcodethree.callback;

/**
 * The answer to BaseActivity.requestPermission: onAuthSuccess once the permissions are granted,
 * onAuthReject when they are refused for good. Callers that only care about the grant override
 * onAuthSuccess alone.
 */
public abstract class AuthCallBack {

    /**
     * Called once the requested permissions are granted; every subclass has to handle this.
     */
    public abstract void onAuthSuccess();

    /**
     * Empty by default, so a refusal does nothing unless the caller overrides it.
     */
    public void onAuthReject() {
    }
}
