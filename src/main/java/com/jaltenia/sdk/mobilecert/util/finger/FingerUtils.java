/*
 * Defines the two keys that the login and sign helpers pass in. getFingerList returns a new empty
 * list on each call, and isFingerDataChange returns false for any key.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改指纹信息
 */
public class FingerUtils {

    public final static String FINGERIDS_LOGIN = "FINGERIDS_LOGIN";
    public final static String FINGERIDS_SIGN = "FINGERIDS_SIGN";

    public static List<String> getFingerList() {
        List<String> indexList = new ArrayList<>();
        return indexList;
    }

    public static void saveFingerIds(String fingerKey) {
    }

    public static boolean isFingerDataChange(String fingerKey) {
        return false;
    }
}
