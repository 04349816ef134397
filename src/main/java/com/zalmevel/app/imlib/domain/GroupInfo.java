/*
 * Group details parsed from a server JSON object by fromJson. Every field falls back to 0, false
 * or an empty string when absent, and host stays null unless a host object is present.
 */
package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.WeaverIMClient;

import org.json.JSONObject;

/**
 * 群信息，roleType 是当前用户在群里的角色（GroupMemberRoleHelper），mask 是群的标志位
 */
public class GroupInfo {
    public long groupId;
    public int groupType;
    public String name;
    /**
     * Bit flags tested with isInclude; for example, mask 5 includes flags 1 and 4 but not 2.
     */
    public long mask;
    public int maxNum;
    /**
     * Role of the current user, compared against the GroupMemberRoleHelper constants.
     */
    public int roleType;
    public boolean manageInviteJoin;
    public boolean groupEnableOuterJoin;
    public boolean isGroupSettingOnlyRead;
    public UserInfo host;

    public boolean isInclude(int flag) {
        return WeaverIMClient.isInclude(mask, flag);
    }

    public static GroupInfo fromJson(JSONObject json) {
        GroupInfo info = new GroupInfo();
        info.groupId = json.optLong("groupId");
        info.groupType = json.optInt("groupType");
        info.name = json.optString("name");
        info.mask = json.optLong("mask");
        info.maxNum = json.optInt("maxNum");
        info.roleType = json.optInt("roleType");
        info.manageInviteJoin = json.optBoolean("manageInviteJoin");
        info.groupEnableOuterJoin = json.optBoolean("groupEnableOuterJoin");
        info.isGroupSettingOnlyRead = json.optBoolean("isGroupSettingOnlyRead");
        JSONObject host = json.optJSONObject("host");
        if (host != null) {
            // Only the host's cid, uid and name are read; its other UserInfo fields keep their
            // defaults.
            info.host = new UserInfo(host.optString("cid"), host.optString("uid"));
            info.host.setName(host.optString("name"));
        }
        return info;
    }
}
