/*
 * Fetches the system configuration from NewAPIConst.baseConfigAPI with an empty JSON body and
 * reports the outcome through BaseDataCallback. A response counts as a success only when it has
 * code 200 and a "data" object. The optional "labels" object inside it is copied into a string map
 * and handed to LanguageUtil.putLabels before onSuccess is called. The shared instance holds no
 * state, so each call to init makes its own request.
 */
package com.zalmevel.app.businesskit.common;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 初始化数据：登录后向当前服务器取系统配置，其中的多语言标签交给 LanguageUtil
 */
public class InitDataManager {
    private static final InitDataManager INSTANCE = new InitDataManager();

    public static InitDataManager getInstance() {
        return INSTANCE;
    }

    public void init(BaseDataCallback callback) {
        // The request is asynchronous: init returns at once and the callback is invoked later from
        // the JSONCallback.
        EmOkHttp.postJson().url(NewAPIConst.baseConfigAPI).content("{}").build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                JSONObject data = response.optJSONObject("data");
                // Code 200 without a data object is also a failure; the message passed on is ""
                // when the server sent no msg.
                if (response.optInt("code") != 200 || data == null) {
                    callback.onFail(response.optString("msg"));
                    return;
                }
                JSONObject labels = data.optJSONObject("labels");
                // A missing labels object is not an error; the call still succeeds without
                // touching LanguageUtil.
                if (labels != null) {
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> keys = labels.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Each value goes through optString, so numbers or nested objects are
                        // stored as their string form.
                        map.put(key, labels.optString(key));
                    }
                    LanguageUtil.putLabels(map);
                }
                callback.onSuccess();
            }

            @Override
            public void onError(NetException e) {
                callback.onFail(e.getMessage());
            }
        });
    }
}
