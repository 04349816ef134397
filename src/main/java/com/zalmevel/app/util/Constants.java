package com.zalmevel.app.util;

/**
 * 全局参数
 */
public class Constants {
    /**
     * 统一认证服务地址，设置后相对的认证地址都拼在它后面
     */
    public static String PASSPORT_HOST;
}
