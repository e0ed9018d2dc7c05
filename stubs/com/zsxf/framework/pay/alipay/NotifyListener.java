package com.zsxf.framework.pay.alipay;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the outcome of a payment.
 */
public interface NotifyListener {

    void success(Object data);

    void error(Object data);
}
