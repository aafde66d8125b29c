// Stand-in for XRouter's launcher: services by class and argument injection through the $$XRouter$$AutoWired classes.
package com.xuexiang.xrouter.launcher;

import com.google.gson.Gson;
import com.xuexiang.xrouter.facade.service.SerializationService;
import com.xuexiang.xrouter.facade.template.ISyringe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class XRouter {

    private static final XRouter INSTANCE = new XRouter();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private XRouter() {
        services.put(SerializationService.class, new GsonSerializationService());
    }

    public static XRouter getInstance() {
        return INSTANCE;
    }

    /** Returns the registered service of that class, or null. */
    public <T> T navigation(Class<T> service) {
        return service.cast(services.get(service));
    }

    /** Injects the target's arguments through its $$XRouter$$AutoWired class; nothing if there is none. */
    public void inject(Object target) {
        Class<?> syringeClass;
        try {
            syringeClass = Class.forName(target.getClass().getName() + "$$XRouter$$AutoWired",
                    true, target.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        ISyringe syringe;
        try {
            syringe = (ISyringe) syringeClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        syringe.inject(target);
    }

    private static class GsonSerializationService implements SerializationService {
        private final Gson gson = new Gson();

        @Override
        public <T> T parseObject(String json, Type clazz) {
            return gson.fromJson(json, clazz);
        }

        @Override
        public String object2Json(Object instance) {
            return gson.toJson(instance);
        }
    }
}
