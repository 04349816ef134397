package com.zalmevel.app.util.AppCommonParams;

/**
 * 服务端下发的开关，"1" 为开
 */
public class Config {
    /**
     * 禁止模拟定位
     */
    public static String and_virtual = "0";
    /**
     * 禁止截屏
     */
    public static String and_screenshot = "0";
}
