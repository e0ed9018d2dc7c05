package com.zsxf.framework.ad;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the outcome of an ad request.
 */
public interface AdCallBackListener {

    void success(String s);

    void fail(String s);

    void error(String s);

    void onTimeout(String s);

    void close(String s);
}
