// Stand-in for Alipay mPaaS's MPUtdid: a random device id, made once and kept in the app's preferences.
package com.mpaas.mpaasadapter.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MPUtdid {
    public static String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mpaas_utdid", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            sp.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
