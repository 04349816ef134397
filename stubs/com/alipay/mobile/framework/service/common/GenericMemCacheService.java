// Stand-in for Alipay mPaaS's GenericMemCacheService: an in-memory cache.
package com.alipay.mobile.framework.service.common;

import java.util.HashMap;
import java.util.Map;

public class GenericMemCacheService {
    private final Map<String, Object> cache = new HashMap<>();

    public Object remove(String key) {
        return cache.remove(key);
    }
}
