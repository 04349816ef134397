/*
 * Member list entry built directly from a member JSON object through GroupMemberData.
 */
package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.model.GroupMemberData;

import org.json.JSONObject;

/**
 * 成员列表里的一个群成员
 */
public class GroupMember extends GroupMemberData {

    public GroupMember(JSONObject json) {
        super(json);
    }
}
