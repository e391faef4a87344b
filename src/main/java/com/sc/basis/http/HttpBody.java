package com.sc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Wraps a form-body builder that skips null values. Other values are sent as String.valueOf, so 3
 * becomes "3" and true becomes "true".
 */
public class HttpBody {
    private FormBody.Builder builder = new FormBody.Builder();

    public void add(String key, Object value) {
        if (value != null) {
            builder.add(key, String.valueOf(value));
        }
    }

    public RequestBody build() {
        return builder.build();
    }
}
