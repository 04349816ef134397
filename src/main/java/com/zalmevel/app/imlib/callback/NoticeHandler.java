/*
 * Base class with an empty method for each group notice type that WeaverIMClient's dispatch()
 * delivers on the main thread. Overriding only some methods is enough, since the rest do nothing.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * 服务器推送的群通知（WeaverIMClient.registerNoticeHandler），在主线程回调；子类只覆盖关心的通知
 */
public class NoticeHandler {

    /**
     * 群开关变化：mask 是开关，value 1 为打开
     */
    public void onGroupOnOff(long group_id, int mask, int value) {
    }

    public void onSetGroupAdmin(SetGroupAdminResult result) {
    }

    /**
     * 群信息变化：changeMask 4 为转让群主
     */
    public void onGroupInfoChanged(GroupInfo targetGroup, int changeMask) {
    }

    public void onPeopleInvited(Group group, User operator, List<User> targetUsers) {
    }

    /**
     * targetUsers are the removed members; operator is null when the notice has no operator
     * object.
     */
    public void onPeopleBeKickGroup(Group group, User operator, List<User> targetUsers) {
    }

    public void onPeopleExitGroup(Group group, User targetUser) {
    }
}
