/*
 * Callbacks through which the group member list hands events to its host: member clicks in
 * selection mode and in normal mode, the add-member entry, loaded members, its own removals and
 * the title bar mode.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.List;

/**
 * 群成员列表交给宿主的事件
 */
public interface GroupMemberListBehavior {

    /**
     * 选择模式下点了成员
     */
    void onItemClick(View itemView, GroupMember info);

    /**
     * 成员加载完成
     */
    void onReturnInfo(List<GroupMember> list, ChatTarget target);

    /**
     * 列表自己改了群成员（移除）
     */
    void refreshGroupMember();

    void onClickGroupMember(GroupMember info);

    void onClickAddGroupMember();

    /**
     * 标题栏右侧：0 无，1 批量订阅，2 关闭选择
     */
    void setBatchSubscribeTopBar(int mode);
}
