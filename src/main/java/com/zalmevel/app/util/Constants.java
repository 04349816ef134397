package com.zalmevel.app.util;

/**
 * 全局状态
 */
public class Constants {
    /**
     * 外部 scheme 唤起时带来的数据
     */
    public static String mTempSchemeData;
    /**
     * 停止定位后，丢弃随后到来的一次定位结果
     */
    public static boolean isStopLocation = false;
}
