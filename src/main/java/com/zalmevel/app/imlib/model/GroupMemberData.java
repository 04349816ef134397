package com.zalmevel.app.imlib.model;

import org.json.JSONObject;

/**
 * 群成员：cid、uid、名字和在群里的角色（GroupMemberRoleHelper）
 */
public class GroupMemberData {
    private final String cid;
    private final String uid;
    private final String name;
    private final int roleType;

    public GroupMemberData(JSONObject json) {
        cid = json.optString("cid");
        uid = json.optString("uid");
        name = json.optString("name");
        roleType = json.optInt("roleType");
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getRoleType() {
        return roleType;
    }
}
