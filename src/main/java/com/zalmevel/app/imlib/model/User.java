/*
 * Immutable person identified by cid and uid, with conversion to and from JSON for requests and
 * notices.
 */
package com.zalmevel.app.imlib.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * IM 中的人员：公司 cid 和人员 uid 确定一个人
 */
public class User {
    private final String cid;
    private final String uid;
    private final String name;

    public User(String cid, String uid, String name) {
        this.cid = cid;
        this.uid = uid;
        this.name = name;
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

    @Override
    public boolean equals(Object o) {
        // Name is ignored, so the same person with a different or missing name is equal.
        // Subclasses such as GroupMemberData inherit this, which lets IMUtils match members
        // against selected users.
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return Objects.equals(cid, user.cid) && Objects.equals(uid, user.uid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so HashSet lookups agree with it.
        return Objects.hash(cid, uid);
    }

    /**
     * Only cid and uid are sent; the name is dropped.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("cid", cid).put("uid", uid);
    }

    public static JSONArray toJson(Collection<User> users) throws JSONException {
        JSONArray array = new JSONArray();
        for (User user : users) {
            array.put(user.toJson());
        }
        return array;
    }

    public static User fromJson(JSONObject json) {
        // A null object gives null instead of a user, and missing fields become empty strings.
        return json == null ? null : new User(json.optString("cid"), json.optString("uid"), json.optString("name"));
    }

    public static List<User> fromJson(JSONArray array) {
        List<User> users = new ArrayList<>();
        // A null array yields an empty list. An element that is not an object yields a null entry
        // in the list.
        for (int i = 0; array != null && i < array.length(); i++) {
            users.add(fromJson(array.optJSONObject(i)));
        }
        return users;
    }
}
