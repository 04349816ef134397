/*
 * Permission result: all granted, or the names of the denied permissions.
 */
package com.zalmevel.app.util.permission;

/**
 * 权限申请结果
 */
public interface PermissionCallBack {

    void onAllGrant();

    void onAtLeastOneDeny(String... permission);
}
