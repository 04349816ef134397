package com.zalmevel.maplocation;

/**
 * 地图类型：高德、百度、谷歌
 */
public enum MapType {
    amap, bdmap, google
}
