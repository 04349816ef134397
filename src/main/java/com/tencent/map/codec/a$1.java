/*
 * Checks nine characters of code against values derived from name: seven positions must match
 * characters of i.a picked by indexes computed from a length-mixed character sum, and the first
 * two must match a table-driven checksum over name built through i.b.
 */
package com.tencent.map.codec;

class a$1 {
    final a this$0;

    a$1(a outer) {
        this.this$0 = outer;
    }

    // 校验 code 中由 name 推算出的各位置字符及开头两位的校验值
    public boolean a(String name, String code) {
        int hash = 0;
        int nameLen = name.length();
        for (int k = 0; k < nameLen; k++) {
            hash += i.a(name.charAt(k));
        }
        // Mixes the length into the sum: for a 3-character name the left side is 3 + (3 << 7) =
        // 387, which is then XORed with the character sum.
        hash = (nameLen + (nameLen << 7)) ^ hash;

        // Addition binds tighter than &, and & 31 keeps each index in 0..31 even when hash is
        // negative.
        int idx = (hash * 9 + 10) / 3 + 36 & 31;
        if (code.charAt(4) != i.a.charAt(idx)) return false;
        idx = (hash * 5 + 11) / 5 & 31;
        if (code.charAt(7) != i.a.charAt(idx)) return false;
        idx = (hash + 10) / 3 << 3 & 31;
        if (code.charAt(12) != i.a.charAt(idx)) return false;
        idx = (hash * 3 + 19) / 9 & 31;
        if (code.charAt(14) != i.a.charAt(idx)) return false;
        idx = (hash * 3 + 39) / 8 & 31;
        if (code.charAt(19) != i.a.charAt(idx)) return false;
        idx = ((hash / 23 + 67) / 7) & 31;
        if (code.charAt(21) != i.a.charAt(idx)) return false;
        idx = (((hash + 23) / 6) + 3) * 7 & 31;
        if (code.charAt(26) != i.a.charAt(idx)) return false;
        int crc = 0;
        for (int k = 0; k < name.length(); k++) {
            crc = i.b[(crc ^ i.a(name.charAt(k))) & 0xFF] ^ ((crc >> 8) & 0xFF);
        }
        idx = code.charAt(0);
        if (idx != i.a.charAt(crc & 31)) return false;
        idx = code.charAt(1);
        if (idx != i.a.charAt((crc >> 5) & 31)) return false;
        return true;
    }

}
