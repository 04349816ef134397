/*
 * Plain holder of an avatar's display name, color and optional image Uri.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;

/**
 * 头像：没有图片时显示名字和颜色
 */
public class AvatarInfo {
    public String name;
    public int color;
    public Uri avatar;
}
