package com.zalmevel.app.imlib.callback.result;

/**
 * 邀请或移除群成员成功
 */
public class GroupMemberOperateResult {
}
