// Stand-in for Alipay mPaaS's ShareContent: the extra information a share carries.
package com.alipay.mobile.common.share;

import java.util.HashMap;

public class ShareContent {
    private HashMap<String, Object> extraInfo;

    public HashMap<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(HashMap<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
