/*
 * Generic response envelope: a numeric code, a message text and a result of the caller-chosen type
 * T.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public int code;
    public String message;
    public T result;
}
