/*
 * Holds a function id and its arguments parsed from a script call.
 */
package com.jaltenia.sdk.mobilecert.net.model;

import java.io.Serializable;

/**
 * H5 调用参数 {"funcId","args"}
 */
public class JsParamsBean implements Serializable {
    public String funcId;
    public ArgsBean args;
}
