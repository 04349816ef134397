/*
 * Returns one cached implementation per service interface, found by java.util.ServiceLoader with
 * the interface's class loader; the first registered implementation is used.
 */
package com.zalmevel.app.util.autoservice;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跨模块取服务：接口的实现登记在 META-INF/services/接口全名 中，每个接口只建一个实例
 */
public class EmobileServiceLoader {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /**
     * 没有登记实现时返回 null
     */
    public static <T> T load(Class<T> service) {
        // computeIfAbsent stores nothing when the lookup returns null, so an interface without an
        // implementation is searched again on every call.
        return service.cast(SERVICES.computeIfAbsent(service, type -> {
            Iterator<?> iterator = ServiceLoader.load(type, type.getClassLoader()).iterator();
            return iterator.hasNext() ? iterator.next() : null;
        }));
    }
}
