// Stand-in for Alipay mPaaS's ActivityApplication: a started micro app, its id, who started it and its parameters.
package com.alipay.mobile.framework.app;

import android.os.Bundle;

public class ActivityApplication {
    private final String appId;
    private final String sourceId;
    private final Bundle params;

    public ActivityApplication(String appId, String sourceId, Bundle params) {
        this.appId = appId;
        this.sourceId = sourceId;
        this.params = params;
    }

    public String getAppId() {
        return appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Bundle getParams() {
        return params;
    }
}
