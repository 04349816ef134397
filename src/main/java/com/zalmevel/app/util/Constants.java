package com.zalmevel.app.util;

/**
 * 全局参数
 */
public class Constants {
    /**
     * 统一认证服务地址，设置后相对的认证地址都拼在它后面
     */
    public static String PASSPORT_HOST;
    /**
     * 外部 scheme 唤起时带来的数据
     */
    public static String mTempSchemeData;
    /**
     * 停止定位后，丢弃随后到来的一次定位结果
     */
    public static boolean isStopLocation = false;
}
