package com.sc.basis.http;

/**
 * The result interface used by BaseRefreshFragment: success carries the parsed page data, error a
 * message.
 */
public interface BaseHttpListener {
    void success(Object object);

    void error(String msg);
}
