/*
 * Builds the Intent a test hands to Robolectric to open an app's WeChat callback activity as if
 * WeChat had sent it. response and request each serialise the SDK object into a Bundle with its
 * own toBundle. They pass that bundle and the object's type code to intent, which adds the fixed
 * sender extras. The wxapi tests use it to drive WXEntryActivity and WXPayEntryActivity.
 */
package com.dortatra.ccpm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Plays WeChat's part: the intent WeChat sends back to an app's callback activity. */
public final class WeChatHost {
    /**
     * Package name reported as the sender in _mmessage_appPackage, and also passed to the checksum
     * call.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final int SDK_VERSION = 0x27000D00;

    private WeChatHost() {
    }

    public static Intent response(Context context, Class<?> activity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The type code travels separately as _wxapi_command_type, next to the fields that
        // toBundle wrote.
        return intent(context, activity, bundle, resp.getType());
    }

    public static Intent request(Context context, Class<?> activity, BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return intent(context, activity, bundle, req.getType());
    }

    private static Intent intent(Context context, Class<?> activity, Bundle bundle, int type) {
        Intent intent = new Intent(context, activity);
        // The bundle's entries are copied first, so the fixed extras put after them replace any
        // key of the same name.
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", WECHAT);
        // The checksum value is computed from the same SDK_VERSION and WECHAT constants, so
        // changing either one changes it too.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, SDK_VERSION, WECHAT));
        intent.putExtra("_wxapi_command_type", type);
        return intent;
    }
}
