/*
 * Wraps the server's IM endpoints under one path prefix. Each request posts JSON synchronously
 * through EmOkHttp in data(), which turns a non-200 code field into a NetException. The public
 * Single and Observable methods run that work on whatever thread the caller subscribes on. call()
 * instead moves the work to the io scheduler and delivers the result or an ErrorMsg to a
 * ResultCallback on the main thread. Registering the first NoticeHandler starts one daemon thread
 * that polls for notices every 300 ms and posts each notice to the main thread, where dispatch()
 * converts it and calls the matching method on every registered handler; the thread ends once it
 * finds the handler list empty.
 */
package com.zalmevel.app.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * IM 客户端：e-mobile 服务器的 IM 接口（群信息、群成员、邀请、建群、单聊）。
 * 注册了 NoticeHandler 时，后台轮询服务器给当前用户的群通知，在主线程交给各个 NoticeHandler
 */
public class WeaverIMClient {
    /**
     * Relative path, so EmOkHttp prefixes it with the cached host because it starts with "/";
     * endpoint names such as group/getMembers are appended after the trailing slash.
     */
    private static final String IM_API = "/api/app/em/msg/executeIm/";
    /**
     * Milliseconds the poller sleeps after each poll, whether the poll succeeded or failed.
     */
    private static final long POLL_INTERVAL = 300;
    private static final WeaverIMClient INSTANCE = new WeaverIMClient();
    /**
     * Copy-on-write, so dispatch() can iterate on the main thread while other threads add or
     * remove handlers; the list is also the lock that guards sPoller.
     */
    private static final List<NoticeHandler> HANDLERS = new CopyOnWriteArrayList<>();
    /**
     * Polling thread; it is non-null while polling runs and is set and cleared only while holding
     * the HANDLERS lock.
     */
    private static Thread sPoller;

    public static WeaverIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the handler, then starts the poller if none is running. Registering the same handler
     * twice adds it twice, so it then receives each notice twice.
     */
    public static void registerNoticeHandler(NoticeHandler handler) {
        HANDLERS.add(handler);
        synchronized (HANDLERS) {
            if (sPoller == null) {
                // Daemon, so this thread alone does not keep the JVM from exiting.
                sPoller = new Thread(WeaverIMClient::pollNotices, "im-notice");
                sPoller.setDaemon(true);
                sPoller.start();
            }
        }
    }

    /**
     * Removes one occurrence. The poller sees an empty list only at the top of its next loop, so
     * one more poll may still run.
     */
    public static void unregisterNoticeHandler(NoticeHandler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * True when any bit of flag is set in mask. For example, mask 6 with flag 4 gives 6 & 4 = 4,
     * so true, while flag 1 gives 0, so false.
     */
    public static boolean isInclude(long mask, int flag) {
        return (mask & flag) != 0;
    }

    /**
     * 人员所在系统，加在头像地址上
     */
    public static HashMap<String, String> getSysIdParam(String sysId) {
        // A null or empty sysId yields an empty map, so no sysId parameter is added.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sysId)) {
            params.put("sysId", sysId);
        }
        return params;
    }

    /**
     * 群信息（当前用户看到的），取到后放进 AppCache
     */
    public Single<GroupInfo> getGroupInfo(long groupId) {
        // The request runs when the Single is subscribed, on the subscriber's thread; since data()
        // blocks on the network, subscribe off the main thread. getJSONObject requires a "data"
        // object, so a reply without one fails the Single.
        return Single.fromCallable(() -> {
            GroupInfo info = GroupInfo.fromJson(data("group/getGroupInfo", new JSONObject().put("groupId", groupId)).getJSONObject("data"));
            // Refreshes the cache even for callers that ignore the result, so
            // AppCache.getCachedGroup returns the latest fetched copy.
            AppCache.putGroup(info);
            return info;
        });
    }

    /**
     * 群成员，列表里是 GroupMember
     */
    public Observable<List<GroupMemberData>> getGroupMemberData(long groupId) {
        return Observable.fromCallable(() -> {
            // getJSONArray throws when "data" is absent, which fails the Observable instead of
            // emitting an empty list.
            JSONArray array = data("group/getMembers", new JSONObject().put("groupId", groupId)).getJSONArray("data");
            List<GroupMemberData> members = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element becomes a GroupMember, which is a GroupMemberData, so the list can
                // be typed by the base class.
                members.add(new GroupMember(array.getJSONObject(i)));
            }
            return members;
        });
    }

    public Disposable inviteToGroup(long groupId, int groupType, List<User> users, ResultCallback<GroupMemberOperateResult> callback) {
        // Direct invitation: apply is false.
        return inviteToGroup(groupId, groupType, users, false, callback);
    }

    /**
     * @param apply 邀请对方，对方同意后才进群
     */
    public Disposable inviteToGroup(long groupId, int groupType, List<User> users, boolean apply, ResultCallback<GroupMemberOperateResult> callback) {
        // The body is built inside the background callable, so a JSONException from it reaches
        // callback.onError with code -1. The reply's data is ignored; any 200 code counts as
        // success.
        return call("group/invite", () -> new JSONObject().put("groupId", groupId).put("groupType", groupType)
                        .put("users", User.toJson(users)).put("apply", apply),
                data -> new GroupMemberOperateResult(), callback);
    }

    public Disposable kickGroupMember(long groupId, List<User> users, ResultCallback<GroupMemberOperateResult> callback) {
        return call("group/kick", () -> new JSONObject().put("groupId", groupId).put("users", User.toJson(users)),
                data -> new GroupMemberOperateResult(), callback);
    }

    /**
     * 建群：群主是当前用户，成员是当前用户和 users
     */
    public Disposable createGroup(List<User> users, ResultCallback<Group> callback) {
        // A reply without data or without groupId throws while mapping, which turns a 200 reply
        // into onError with code -1. A missing name becomes an empty string.
        return call("group/create", () -> new JSONObject().put("users", User.toJson(users)),
                data -> new Group(data.getLong("groupId"), data.optString("name")), callback);
    }

    public Disposable createSingleChat(User user, ResultCallback<User> callback) {
        // The peer is sent as cid and uid only, and the reply's data object is parsed back into a
        // User.
        return call("chat/single", () -> new JSONObject().put("user", user.toJson()), User::fromJson, callback);
    }

    /**
     * Builds the request body lazily, so it runs on the io thread and its exceptions are reported
     * through the callback.
     */
    private interface Body {
        JSONObject build() throws Exception;
    }

    /**
     * 后台请求，在主线程回调：服务器的 code 不是 200 时回调错误
     */
    private <T> Disposable call(String path, Body body, Function<JSONObject, T> result, ResultCallback<T> callback) {
        // optJSONObject gives null when the reply has no data object, and result receives that
        // null. Errors other than NetException, such as JSON failures inside result, are reported
        // with code -1 and their message. The returned Disposable lets the caller stop the
        // callback from running.
        return Single.fromCallable(() -> result.apply(data(path, body.build()).optJSONObject("data")))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError(
                        new ErrorMsg(e instanceof NetException ? ((NetException) e).code : -1, e.getMessage())));
    }

    /**
     * 同步请求，服务器的 code 不是 200 时抛出它的错误码和说明
     */
    private static JSONObject data(String path, JSONObject body) throws NetException {
        // Blocks until the reply is parsed; transport and HTTP failures surface as NetException
        // from execute().
        JSONObject response = EmOkHttp.postJson().url(IM_API + path).content(body.toString()).build().execute();
        // A missing code reads as 0, so it also counts as a failure.
        if (response.optInt("code") != 200) {
            throw new NetException(response.optInt("code"), response.optString("msg"));
        }
        return response;
    }

    private static void pollNotices() {
        // Created on each run; it posts from this background thread to the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            // The thread exits and clears sPoller only under the lock. registerNoticeHandler adds
            // before taking the lock, so a handler added before this check keeps the loop going,
            // and one added after it finds sPoller null and starts a new thread.
            synchronized (HANDLERS) {
                if (HANDLERS.isEmpty()) {
                    sPoller = null;
                    return;
                }
            }
            try {
                // Each notice is posted separately, so handlers receive them on the main thread in
                // the order the server returned them.
                JSONArray notices = data("notice/poll", new JSONObject()).getJSONArray("data");
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    main.post(() -> dispatch(notice));
                }
                // Sleeps only after a successful batch; the catch below sleeps after failures, so
                // a failing server is retried at the same interval.
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                AppLog.i("WeaverIMClient", "notice/poll: " + e.getMessage());
                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private static void dispatch(JSONObject notice) {
        // Missing fields fall back to 0, an empty string, a null operator or an empty users list.
        long groupId = notice.optLong("groupId");
        Group group = new Group(groupId, notice.optString("groupName"));
        User operator = User.fromJson(notice.optJSONObject("operator"));
        List<User> users = User.fromJson(notice.optJSONArray("users"));
        // Every registered handler receives the same converted objects, and notice types not
        // listed below are ignored.
        for (NoticeHandler handler : HANDLERS) {
            switch (notice.optString("type")) {
                case "invited":
                    handler.onPeopleInvited(group, operator, users);
                    break;
                case "kicked":
                    handler.onPeopleBeKickGroup(group, operator, users);
                    break;
                case "exit":
                    // For an exit, the operator is passed as the user who left.
                    handler.onPeopleExitGroup(group, operator);
                    break;
                case "setAdmin":
                    handler.onSetGroupAdmin(new SetGroupAdminResult(groupId));
                    break;
                case "groupInfo":
                    // The changed group is parsed from the nested "group" object; changeMask tells
                    // which parts changed (see NoticeHandler).
                    handler.onGroupInfoChanged(GroupInfo.fromJson(notice.optJSONObject("group")), notice.optInt("changeMask"));
                    break;
                case "onOff":
                    handler.onGroupOnOff(groupId, notice.optInt("mask"), notice.optInt("value"));
                    break;
                default:
                    break;
            }
        }
    }
}
