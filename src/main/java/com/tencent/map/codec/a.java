/*
 * Holds a lazily created, synchronized singleton whose check accepts a name and code only after
 * i.a(name), i.b(code) and the a$1 position checks all pass, then confirms the last two characters
 * against a checksum of the first 27.
 */
package com.tencent.map.codec;

public final class a {
    private static a instance;

    private a() {
    }

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /**
     * 校验 name 和 code 是否匹配
     */
    public final boolean a(String name, String code) {
        if (!i.a(name)) {
            return false;
        }
        if (!i.b(code)) {
            return false;
        }
        if (!new a$1(this).a(name, code)) {
            return false;
        }
        // code 末两位为前 27 位的校验值
        int crc = 0;
        for (int k = 0; k < 27; k++) {
            crc = i.b[(crc ^ i.a(code.charAt(k))) & 0xFF] ^ ((crc >> 8) & 0xFF);
        }
        return code.charAt(27)==i.a.charAt(crc & 31) &&
                code.charAt(28)==i.a.charAt((crc >> 5) & 31);
    }
}
