/*
 * Static IM helpers used from the interface layer.
 */
package com.zalmevel.app.imkit;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.schedulers.Schedulers;

/**
 * IM 界面层
 */
public class WeaverIM {

    /**
     * 群成员变了：重新取群信息放进缓存
     */
    public static void refreshGroupMark(long groupId) {
        // Runs on the io scheduler only for its side effect: the result is ignored, errors are
        // only logged, and the subscription is not kept, so it cannot be cancelled.
        WeaverIMClient.getInstance().getGroupInfo(groupId).subscribeOn(Schedulers.io())
                .subscribe(info -> { }, e -> AppLog.i("WeaverIM", "refreshGroupMark: " + e.getMessage()));
    }
}
