// Stand-in for Alipay mPaaS's GenericMemCacheService: the in-memory cache of the mPaaS framework, which is
// not rebuilt; nothing here caches, so there is nothing to remove.
package com.alipay.mobile.framework.service.common;

public class GenericMemCacheService {
    public void remove(String key) {
    }
}
