/*
 * Abstract receiver for one network request: either a parsed JSON response tagged with the request
 * number, or a NetException.
 */
package com.zalmevel.app.network.callback;

import com.zalmevel.app.network.utils.NetException;

import org.json.JSONObject;

/**
 * JSON 应答回调，在主线程执行
 */
public abstract class JSONCallback {

    /**
     * @param id 请求编号
     */
    public abstract void onResponse(JSONObject response, int id);

    public abstract void onError(NetException e);
}
