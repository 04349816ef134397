/*
 * Process-wide map from group id to the last GroupInfo fetched by getGroupInfo; a later fetch
 * replaces the entry, and nothing here removes entries.
 */
package com.zalmevel.app.imlib.cache;

import com.zalmevel.app.imlib.domain.GroupInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存：最近一次从服务器取到的群信息
 */
public class AppCache {
    private static final Map<Long, GroupInfo> GROUPS = new ConcurrentHashMap<>();

    public static GroupInfo getCachedGroup(long groupId) {
        return GROUPS.get(groupId);
    }

    public static void putGroup(GroupInfo info) {
        GROUPS.put(info.groupId, info);
    }
}
