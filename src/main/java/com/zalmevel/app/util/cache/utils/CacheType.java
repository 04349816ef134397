/*
 * The lowercased name of each constant forms part of its cache file name.
 */
package com.zalmevel.app.util.cache.utils;

/**
 * 缓存分类，每类一个存储文件
 */
public enum CacheType {
    DEFAULT
}
