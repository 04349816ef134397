// Stand-in for Alipay mPaaS's MicroApplicationContext (the mPaaS framework and its Nebula mini-app container
// are not rebuilt): startApp puts the target app, with its start parameters, on top of the app stack;
// services are found by interface name.
package com.alipay.mobile.framework;

import android.os.Bundle;

import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MicroApplicationContext {
    private final LinkedList<ActivityApplication> apps = new LinkedList<>();
    private final Map<String, Object> services = new HashMap<>();

    MicroApplicationContext() {
        services.put(GenericMemCacheService.class.getName(), new GenericMemCacheService());
    }

    public ActivityApplication getTopApplication() {
        return apps.peekLast();
    }

    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        apps.add(new ActivityApplication(targetAppId, sourceAppId, params));
    }

    public Object findServiceByInterface(String className) {
        return services.get(className);
    }
}
