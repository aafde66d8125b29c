// Stand-in for XRouter's SerializationService: turns argument objects to and from JSON.
package com.xuexiang.xrouter.facade.service;

import java.lang.reflect.Type;

public interface SerializationService {
    <T> T parseObject(String json, Type clazz);

    String object2Json(Object instance);
}
