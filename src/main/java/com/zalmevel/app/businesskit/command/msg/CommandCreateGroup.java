/*
 * Handles the "createGroup" page command by gathering preselected employee ids and external
 * contact uids from the request and opening the user picker with them. The picker's selection then
 * goes to OpenIntentUtility.createGroup. The page gets its reply only when that creation reports
 * back with an id.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建群组
 */
public class CommandCreateGroup implements MainProCommand {
    /**
     * 已选的员工id
     */
    private ArrayList<String> mIds = new ArrayList<>();
    /**
     * 已选的外部联系人id
     */
    private ArrayList<String> mEIds = new ArrayList<>();

    @Override
    public void execute(JSONObject data, final CallBackFunction dataCallBack) throws Exception {
        // {"members":{"users":"uid1,uid2,uid3","toExternal":[{"uid":"xxx","openid":"xxx"},{"uid":"xxx","openid":"xxx"}]}}
        try {
            // The lists are fields, so without clearing they would keep ids from an earlier call.
            mIds.clear();
            mEIds.clear();
            if (data != null) {
                AppLog.i("JS_LOG_TAG", "CommandCreateGroup:param--" + data.toString());
                JSONObject members = data.optJSONObject("members");
                if (members != null && members.has("users")) {
                    String users = members.optString("users");
                    // Empty pieces are dropped, so "a,,b" yields a and b; a value with no comma is
                    // added as is, so an empty "users" string adds one empty id.
                    if (users.contains(",")) {
                        String[] ids = users.split(",");
                        for (String id : ids) {
                            if (!TextUtils.isEmpty(id)) {
                                mIds.add(id);
                            }
                        }
                    } else {
                        mIds.add(users);
                    }
                }

                // Only each entry's uid is kept; openid is ignored, and entries that are not
                // objects or lack a uid are skipped.
                if (members != null && members.has("toExternal")) {
                    JSONArray jsonArray = members.optJSONArray("toExternal");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            if (object != null) {
                                String uid = object.optString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    mEIds.add(uid);
                                }
                            }

                        }
                    }
                }

            }
            // The current top activity is captured once and used for both the picker and group
            // creation.
            final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            // The preselected lists go to the picker, and its title comes from
            // LanguageUtil.getTextFromId with a built-in fallback string.
            SelectUserHelper.selectUser(1, activity, mIds, mEIds, null, null, null, null, LanguageUtil.getTextFromId("52859", "\u53d1\u8d77\u7fa4\u804a"), new SelectUserHelper.SelectUserCallback() {
                @Override
                public void onSelectCallback(final HashSet<User> users) {
                    // users is the picker's final selection, which may differ from the preselected
                    // ids.
                    OpenIntentUtility.createGroup(users, activity, new CommonCallBack() {
                        @Override
                        public void onCallBack(String id, String extra, int type) {
                            // {"type":1,uid:"xxx"}
                            // {"type":2,gid:"xxx"}
                            try {
                                JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                                // Exactly one selected user gives type 1 with id as uid; otherwise
                                // type 2 with id as gid.
                                if (users.size() == 1) {
                                    jsonObject.put("type", 1);
                                    jsonObject.put("uid", id);
                                } else {
                                    jsonObject.put("type", 2);
                                    jsonObject.put("gid", id);
                                }
                                // This is the only reply to the page; exceptions while building it
                                // are only printed.
                                dataCallBack.onCallBack(jsonObject.toString());
                                AppLog.i("JS_LOG_TAG", "CommandCreateGroup:callBack--" + jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            // Any exception while reading the input or opening the picker is printed and swallowed
            // despite the throws clause, so the page gets no reply.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "createGroup";
    }
}
