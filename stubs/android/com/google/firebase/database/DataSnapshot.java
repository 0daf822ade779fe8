// Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot (no registry
// serves it): a key and a stored value; getValue(Class) fills a model's fields by name through
// reflection (the model needs a no-argument constructor).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Unlike Firebase, which fills a model only through public fields and setters, toObject writes
 * every non-static field of the class and its superclasses directly, private ones included.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object v, Class<?> type) {
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        if (v instanceof Map && type != Object.class && !Map.class.isAssignableFrom(type)) {
            return toObject((Map<?, ?>) v, type);
        }
        return v;
    }

    private static Object toObject(Map<?, ?> values, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !values.containsKey(f.getName())) continue;
                    Object fieldValue = convert(values.get(f.getName()), f.getType());
                    if (fieldValue == null && f.getType().isPrimitive()) continue;
                    f.setAccessible(true);
                    f.set(object, fieldValue);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            // Firebase reports a failed mapping as a DatabaseException, whereas this stub throws
            // IllegalStateException.
            throw new IllegalStateException("Cannot build " + type.getName() + " from the stored value", e);
        }
    }
}
