/*
 * A User read from a member JSON object, plus its roleType. Equality comes from User, so a member
 * compares equal to a plain User with the same cid and uid.
 */
package com.zalmevel.app.imlib.model;

import org.json.JSONObject;

/**
 * 群成员：人员（cid、uid、名字）和在群里的角色（GroupMemberRoleHelper）
 */
public class GroupMemberData extends User {
    private final int roleType;

    public GroupMemberData(JSONObject json) {
        super(json.optString("cid"), json.optString("uid"), json.optString("name"));
        roleType = json.optInt("roleType");
    }

    public int getRoleType() {
        return roleType;
    }
}
