/*
 * Measures and empties the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. Sizes are summed recursively and formatted with units of 1024.
 * Clearing removes what is inside each directory but keeps the directories themselves.
 */
package com.dortatra.ccpm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存：应用内部和外部缓存目录的大小与清理
 */
public class CleanUtils {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null directory, a plain file or an unreadable one gives null here and ends the
        // recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete fails on a directory that still has entries.
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小：不足 1KB 时为字节数加 B，否则取两位小数
     */
    static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        BigDecimal value = new BigDecimal(size);
        int unit = -1;
        // Divides by 1024 until the value drops below 1024 or reaches TB: 1536 gives 1.5 and
        // "1.50KB"; 1048576 gives 1024, then 1, and "1.00MB".
        do {
            value = value.divide(BigDecimal.valueOf(1024));
            unit++;
        } while (value.compareTo(BigDecimal.valueOf(1024)) >= 0 && unit < UNITS.length - 1);
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + UNITS[unit];
    }
}
