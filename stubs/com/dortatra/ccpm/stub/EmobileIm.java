/*
 * Stand-in for the e-mobile server's IM part, one per EmobileServer (its field im), all in memory.
 * The people are the host's users (cid = the host's tenant key, uid = the user's employeeId) and
 * external contacts of other companies. Groups have a host, admins, each member's role, switches
 * (5: only host and admins invite), flags (1 dismissed, 2 frozen, 128 org group: no one invites or
 * removes members; the rest are the app's own), a maximum size, and a size above which an
 * invitation waits for the invitee's consent. Every change queues a notice for each member, which
 * that member's client fetches with notice/poll. The app sends its session as the "loginkey" header.
 * Paths under /api/app/em/msg/executeIm/:
 *   group/getGroupInfo {groupId}      the group as the caller sees it (roleType is the caller's)
 *   group/getMembers {groupId}        the members: cid, uid, name, roleType
 *   group/invite {groupId, users, apply}  adds users, or with apply invites them to consent
 *   group/acceptInvite {groupId}      the invitee consents and joins
 *   group/kick {groupId, users}, group/exit {groupId}, group/setAdmin {groupId, user, admin},
 *   group/transfer {groupId, user}, group/setSwitch {groupId, mask, value}
 *   group/create {users}              a group of the caller (host) and the users
 *   chat/single {user}                a single chat with the user
 *   notice/poll                       the caller's queued notices, which it then drops
 * and the contacts at /api/app/hrm/contact/page_query_user_simple.
 */
package com.dortatra.ccpm.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EmobileIm {
    public static final String API = "/api/app/em/msg/executeIm/";
    public static final int DISMISSED = 1, FROZEN = 2, ORG = 128;
    public static final int ROLE_MEMBER = 0, ROLE_HOST = 1, ROLE_ADMIN = 2;
    /** The switch that lets only the host and admins invite. */
    public static final int MANAGE_INVITE = 5;
    /** Error codes: more members than the group's maximum; the invitee must consent first. */
    public static final int OVER_MAX = 4101, NEED_AGREE = 4102;

    /** One group; tests may change its fields. Members are "cid|uid" keys, in order of joining. */
    public static class Group {
        public final long id;
        public String name;
        public int type;
        public long mask;
        public int maxNum = 500;
        public int agreeAbove = 200;
        public boolean outerJoin = true;
        public String host;
        public final Set<String> admins = ConcurrentHashMap.newKeySet();
        public final Set<String> members = new LinkedHashSet<>();
        /** Invitations waiting for consent: invitee to inviter. */
        public final Map<String, String> invitations = new ConcurrentHashMap<>();
        public final Map<Integer, Integer> switches = new ConcurrentHashMap<>();

        Group(long id) {
            this.id = id;
        }

        int role(String key) {
            return key.equals(host) ? ROLE_HOST : admins.contains(key) ? ROLE_ADMIN : ROLE_MEMBER;
        }

        boolean locked() {
            return (mask & (DISMISSED | FROZEN | ORG)) != 0;
        }
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Op {
        JSONObject run(String me, JSONObject body) throws Exception;
    }

    private final EmobileServer server;
    /** External contacts of other companies: cid, uid, name, company. */
    public final List<JSONObject> externals = new ArrayList<>();
    public final Map<Long, Group> groups = new ConcurrentHashMap<>();
    /** Single chats, as "key>key" of the one who opened it and the other. */
    public final Set<String> chats = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> notices = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    EmobileIm(EmobileServer server) throws Exception {
        this.server = server;
        externals.add(new JSONObject().put("cid", "partner").put("uid", "9001").put("name", "王五").put("company", "合作伙伴"));
        Group demo = group("项目群", "zhangsan", "lisi");
        demo.members.add("partner|9001");
        demo.mask = 16;

        server.route("/api/app/hrm/contact/page_query_user_simple", (body, ex) -> {
            me(ex);
            JSONArray list = new JSONArray();
            for (JSONObject user : server.users.values()) {
                list.put(new JSONObject().put("id", user.getString("employeeId")).put("name", user.getString("name"))
                        .put("imCid", server.tenantKey));
            }
            for (JSONObject external : externals) {
                list.put(new JSONObject().put("id", external.getString("uid")).put("name", external.getString("name"))
                        .put("imCid", external.getString("cid")).put("team", external.getString("company")));
            }
            return EmobileServer.ok().put("data", list);
        });
        route("group/getGroupInfo", (me, b) -> info(member(me, b), me));
        route("group/getMembers", (me, b) -> {
            Group g = member(me, b);
            JSONArray list = new JSONArray();
            for (String key : g.members) {
                list.put(person(key).put("roleType", g.role(key)));
            }
            return EmobileServer.ok().put("data", list);
        });
        route("group/invite", (me, b) -> invite(me, b.getLong("groupId"), keys(b.optJSONArray("users")), b.optBoolean("apply")));
        route("group/acceptInvite", (me, b) -> acceptInvite(me, b.getLong("groupId")));
        route("group/kick", (me, b) -> kick(me, b.getLong("groupId"), keys(b.optJSONArray("users"))));
        route("group/exit", (me, b) -> exit(me, b.getLong("groupId")));
        route("group/setAdmin", (me, b) -> setAdmin(me, b.getLong("groupId"), key(b.getJSONObject("user")), b.optBoolean("admin")));
        route("group/transfer", (me, b) -> transfer(me, b.getLong("groupId"), key(b.getJSONObject("user"))));
        route("group/setSwitch", (me, b) -> setSwitch(me, b.getLong("groupId"), b.getInt("mask"), b.getInt("value")));
        route("group/create", (me, b) -> create(me, keys(b.optJSONArray("users"))));
        route("chat/single", (me, b) -> {
            String other = key(b.getJSONObject("user"));
            person(other);
            if (other.equals(me)) {
                throw new Refused(400, "不能和自己单聊");
            }
            chats.add(me + ">" + other);
            return EmobileServer.ok().put("data", person(other));
        });
        route("notice/poll", (me, b) -> {
            List<JSONObject> queue = notices.remove(me);
            return EmobileServer.ok().put("data", new JSONArray(queue == null ? List.of() : queue));
        });
    }

    private void route(String path, Op op) {
        server.route(API + path, (body, ex) -> {
            try {
                synchronized (this) {
                    return op.run(me(ex), body);
                }
            } catch (Refused r) {
                return EmobileServer.fail(r.code, r.getMessage());
            }
        });
    }

    /** The caller: its session (the "loginkey" header) gives the account. */
    private String me(HttpExchange exchange) {
        String account = server.sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("loginkey")));
        if (account == null) {
            throw new Refused(401, "未登录");
        }
        return key(account);
    }

    /** The person key "cid|uid" of an account of this host. */
    public String key(String account) {
        return server.tenantKey + "|" + server.users.get(account).optString("employeeId");
    }

    private static String key(JSONObject user) {
        return user.optString("cid") + "|" + user.optString("uid");
    }

    private static List<String> keys(JSONArray users) throws Exception {
        List<String> keys = new ArrayList<>();
        for (int i = 0; users != null && i < users.length(); i++) {
            keys.add(key(users.getJSONObject(i)));
        }
        return keys;
    }

    /** cid, uid, name of a person, who must exist. */
    public JSONObject person(String key) throws Exception {
        String[] p = key.split("\\|", 2);
        for (JSONObject user : server.users.values()) {
            if (p[0].equals(server.tenantKey) && p[1].equals(user.optString("employeeId"))) {
                return new JSONObject().put("cid", p[0]).put("uid", p[1]).put("name", user.optString("name"));
            }
        }
        for (JSONObject external : externals) {
            if (key.equals(key(external))) {
                return new JSONObject().put("cid", p[0]).put("uid", p[1]).put("name", external.optString("name"));
            }
        }
        throw new Refused(404, "人员不存在");
    }

    /** A new group of the host's users (accounts); the first is the host. */
    public Group group(String name, String host, String... accounts) {
        Group g = new Group(ids.incrementAndGet());
        g.name = name;
        g.host = key(host);
        g.members.add(g.host);
        for (String account : accounts) {
            g.members.add(key(account));
        }
        groups.put(g.id, g);
        return g;
    }

    private Group member(String me, JSONObject body) {
        return member(me, body.optLong("groupId"));
    }

    private Group member(String me, long groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new Refused(404, "群不存在");
        }
        if (!g.members.contains(me)) {
            throw new Refused(403, "你不在该群中");
        }
        return g;
    }

    private JSONObject info(Group g, String me) throws Exception {
        return EmobileServer.ok().put("data", groupInfo(g, me));
    }

    private JSONObject groupInfo(Group g, String me) throws Exception {
        return new JSONObject().put("groupId", g.id).put("groupType", g.type).put("name", g.name).put("mask", g.mask)
                .put("maxNum", g.maxNum).put("roleType", g.role(me)).put("memberCount", g.members.size())
                .put("manageInviteJoin", g.switches.getOrDefault(MANAGE_INVITE, 0) == 1)
                .put("groupEnableOuterJoin", g.outerJoin).put("host", person(g.host));
    }

    public synchronized JSONObject invite(String me, long groupId, List<String> users, boolean apply) throws Exception {
        Group g = member(me, groupId);
        if (g.locked()) {
            throw new Refused(403, "该群不能邀请成员");
        }
        if (g.switches.getOrDefault(MANAGE_INVITE, 0) == 1 && g.role(me) == ROLE_MEMBER) {
            throw new Refused(403, "仅群主和管理员可以邀请成员");
        }
        Set<String> added = new LinkedHashSet<>();
        for (String key : users) {
            person(key);
            if (!g.members.contains(key)) {
                if (!g.outerJoin && !key.startsWith(server.tenantKey + "|")) {
                    throw new Refused(403, "该群不允许外部人员加入");
                }
                added.add(key);
            }
        }
        if (added.isEmpty()) {
            throw new Refused(400, "已加入群聊");
        }
        if (g.members.size() + added.size() > g.maxNum) {
            throw new Refused(OVER_MAX, "超过人数上限");
        }
        if (apply) {
            for (String key : added) {
                g.invitations.put(key, me);
            }
            return EmobileServer.ok().put("data", new JSONObject().put("users", new JSONArray()).put("invited", people(added)));
        }
        if (g.members.size() + added.size() > g.agreeAbove) {
            throw new Refused(NEED_AGREE, "当前群聊人数较多，对方同意邀请后才会进入群聊，现在邀请？");
        }
        g.members.addAll(added);
        notice(g, Set.of(), "invited", me, added);
        return EmobileServer.ok().put("data", new JSONObject().put("users", people(added)));
    }

    public synchronized JSONObject acceptInvite(String me, long groupId) throws Exception {
        Group g = groups.get(groupId);
        String inviter = g == null ? null : g.invitations.remove(me);
        if (inviter == null) {
            throw new Refused(404, "邀请不存在");
        }
        if (g.members.size() + 1 > g.maxNum) {
            throw new Refused(OVER_MAX, "超过人数上限");
        }
        g.members.add(me);
        notice(g, Set.of(), "invited", inviter, Set.of(me));
        return info(g, me);
    }

    public synchronized JSONObject kick(String me, long groupId, List<String> users) throws Exception {
        Group g = member(me, groupId);
        if (g.locked() || g.role(me) == ROLE_MEMBER) {
            throw new Refused(403, "没有移除成员的权限");
        }
        Set<String> removed = new LinkedHashSet<>();
        for (String key : users) {
            if (g.members.contains(key)) {
                if (key.equals(g.host) || (g.role(key) == ROLE_ADMIN && g.role(me) != ROLE_HOST)) {
                    throw new Refused(403, "不能移除群主或管理员");
                }
                removed.add(key);
            }
        }
        g.members.removeAll(removed);
        g.admins.removeAll(removed);
        notice(g, removed, "kicked", me, removed);
        return EmobileServer.ok().put("data", new JSONObject().put("users", people(removed)));
    }

    public synchronized JSONObject exit(String me, long groupId) throws Exception {
        Group g = member(me, groupId);
        if (me.equals(g.host)) {
            throw new Refused(403, "群主需先转让群主");
        }
        g.members.remove(me);
        g.admins.remove(me);
        notice(g, Set.of(me), "exit", me, Set.of(me));
        return EmobileServer.ok();
    }

    public synchronized JSONObject setAdmin(String me, long groupId, String user, boolean admin) throws Exception {
        Group g = member(me, groupId);
        if (!me.equals(g.host) || !g.members.contains(user) || user.equals(g.host)) {
            throw new Refused(403, "仅群主可以设置管理员");
        }
        if (admin) {
            g.admins.add(user);
        } else {
            g.admins.remove(user);
        }
        notice(g, Set.of(), "setAdmin", me, Set.of(user), "admin", admin);
        return EmobileServer.ok();
    }

    public synchronized JSONObject transfer(String me, long groupId, String user) throws Exception {
        Group g = member(me, groupId);
        if (!me.equals(g.host) || !g.members.contains(user)) {
            throw new Refused(403, "仅群主可以转让群主");
        }
        g.host = user;
        g.admins.remove(user);
        notice(g, Set.of(), "groupInfo", me, Set.of(user), "changeMask", 4);
        return EmobileServer.ok();
    }

    public synchronized JSONObject setSwitch(String me, long groupId, int mask, int value) throws Exception {
        Group g = member(me, groupId);
        if (g.role(me) == ROLE_MEMBER) {
            throw new Refused(403, "仅群主和管理员可以设置");
        }
        g.switches.put(mask, value);
        notice(g, Set.of(), "onOff", me, Set.of(), "mask", mask, "value", value);
        return EmobileServer.ok();
    }

    /** A group of the caller (host) and at least two others; its name joins the members' names. */
    public synchronized JSONObject create(String me, List<String> users) throws Exception {
        Set<String> added = new LinkedHashSet<>(users);
        added.remove(me);
        if (added.size() < 2) {
            throw new Refused(400, "群聊至少需要三人");
        }
        StringBuilder name = new StringBuilder(person(me).getString("name"));
        for (String key : added) {
            name.append("、").append(person(key).getString("name"));
        }
        Group g = new Group(ids.incrementAndGet());
        g.name = name.toString();
        g.host = me;
        g.members.add(me);
        g.members.addAll(added);
        groups.put(g.id, g);
        notice(g, Set.of(), "invited", me, added);
        return EmobileServer.ok().put("data", new JSONObject().put("groupId", g.id).put("name", g.name));
    }

    private JSONArray people(Set<String> keys) throws Exception {
        JSONArray list = new JSONArray();
        for (String key : keys) {
            list.put(person(key));
        }
        return list;
    }

    /** Queues a notice of the change for every member and for those who just left. */
    private void notice(Group g, Set<String> left, String type, String operator, Set<String> users, Object... extra) throws Exception {
        Set<String> to = new LinkedHashSet<>(g.members);
        to.addAll(left);
        for (String key : to) {
            JSONObject n = new JSONObject().put("type", type).put("groupId", g.id).put("groupName", g.name)
                    .put("operator", person(operator)).put("users", people(users))
                    .put("group", groupInfo(g, key));
            for (int i = 0; i < extra.length; i += 2) {
                n.put((String) extra[i], extra[i + 1]);
            }
            notices.computeIfAbsent(key, k -> new ArrayList<>()).add(n);
        }
    }
}
