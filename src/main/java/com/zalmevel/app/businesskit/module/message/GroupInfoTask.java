/*
 * Supplies a group's info as an RxJava Single, taken from AppCache or fetched with
 * WeaverIMClient.getGroupInfo.
 */
package com.zalmevel.app.businesskit.module.message;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.GroupInfo;

import io.reactivex.Single;

/**
 * 群信息
 */
public class GroupInfoTask {
    private static final GroupInfoTask INSTANCE = new GroupInfoTask();

    public static GroupInfoTask getInstance() {
        return INSTANCE;
    }

    /**
     * @param useCache 有缓存时用缓存，否则从服务器取
     */
    public Single<GroupInfo> renderGroupInfoFromAdmin(long groupId, boolean useCache) {
        // The cache is read even when useCache is false, but its entry is used only when useCache
        // is true; with false the server is always asked.
        GroupInfo cached = AppCache.getCachedGroup(groupId);
        if (useCache && cached != null) {
            return Single.just(cached);
        }
        return WeaverIMClient.getInstance().getGroupInfo(groupId);
    }
}
