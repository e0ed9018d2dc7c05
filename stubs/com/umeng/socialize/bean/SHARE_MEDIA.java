// Stand-in for Umeng share's SHARE_MEDIA (not served by any registry): the platforms the app names.
package com.umeng.socialize.bean;

/**
 * Umeng's SHARE_MEDIA has many more platforms, such as SINA and FACEBOOK; code naming one of those
 * will not compile against this stub.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
