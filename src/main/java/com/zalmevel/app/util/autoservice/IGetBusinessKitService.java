package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * 业务模块提供给网页命令的服务
 */
public interface IGetBusinessKitService {

    /**
     * 界面显示的是 H5 登录页
     */
    boolean isH5LoginActivity(Activity activity);

    /**
     * 从账号管理打开
     */
    boolean isFromAccountManage(Activity activity);

    /**
     * 最近登录的账号：ngidasgh 服务器地址，fjdsaikgj 账号，hgjaognm 加密的密码
     */
    Map<String, String> getRenctAccount(Activity activity);

    /**
     * H5 登录页是否自动登录
     */
    boolean isH5LoginAutoLogin(Activity activity);

    /**
     * 给定位结果加上模拟定位标记
     */
    void formatLocationDataWithMock(JSONObject data, Context context);

    /**
     * 群设置按 E9 的方式操作（群设置只读时成员页只读）
     */
    boolean isChatInfoE9OperationOpen();

    /**
     * 话题不作为通知显示（群成员页可批量订阅成员的话题）
     */
    boolean isTopicNotNotice();
}
