package com.cynoro.util.profiler;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Estimates the memory taken by an object graph on a 64-bit JVM with compressed references.
 */
public abstract class ObjectProfiler {

    private static final int OBJECT_HEADER_SIZE = 12;
    private static final int ARRAY_HEADER_SIZE = 16;
    private static final int REFERENCE_SIZE = 4;
    private static final int ALIGNMENT = 8;

    /**
     * Bytes of the object and of everything it reaches through instance fields and array
     * elements, each object counted once. Static fields are not followed, nor Class objects, which
     * the JVM shares. A field the module system keeps closed (on Java 17, the fields of JDK
     * classes without --add-opens) counts as a reference and is not followed.
     */
    public static int sizeof(final Object obj) {
        if (obj == null) return 0;
        final Map<Object, Object> visited = new IdentityHashMap<Object, Object>();
        final Deque<Object> pending = new ArrayDeque<Object>();
        visited.put(obj, obj);
        pending.push(obj);
        long size = 0;
        while (!pending.isEmpty()) {
            final Object o = pending.pop();
            final Class<?> c = o.getClass();
            if (c.isArray()) {
                final Class<?> component = c.getComponentType();
                final int length = Array.getLength(o);
                size += align(ARRAY_HEADER_SIZE + (long) length * fieldSize(component));
                if (!component.isPrimitive()) {
                    for (int i = 0; i < length; i++) {
                        follow(Array.get(o, i), visited, pending);
                    }
                }
            } else {
                long shell = OBJECT_HEADER_SIZE;
                for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers())) continue;
                        shell += fieldSize(f.getType());
                        if (!f.getType().isPrimitive() && f.trySetAccessible()) {
                            try {
                                follow(f.get(o), visited, pending);
                            } catch (IllegalAccessException e) {
                                // not followed
                            }
                        }
                    }
                }
                size += align(shell);
            }
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    /**
     * The class name, without its package when shortClassNames is set, and one "[]" per array
     * dimension: "int[]", "String[][]".
     */
    public static String typeName(Class<?> cls, final boolean shortClassNames) {
        final StringBuilder dims = new StringBuilder();
        for (; cls.isArray(); cls = cls.getComponentType()) {
            dims.append("[]");
        }
        String name = cls.getName();
        if (shortClassNames) {
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        return name + dims;
    }

    /**
     * The declaring class and the field name: "java.util.HashMap#table".
     */
    public static String fieldName(final Field field, final boolean shortClassNames) {
        return typeName(field.getDeclaringClass(), shortClassNames) + '#' + field.getName();
    }

    private static void follow(final Object o, final Map<Object, Object> visited, final Deque<Object> pending) {
        if (o != null && !(o instanceof Class) && visited.put(o, o) == null) {
            pending.push(o);
        }
    }

    private static int fieldSize(final Class<?> type) {
        if (type == long.class || type == double.class) return 8;
        if (type == int.class || type == float.class) return 4;
        if (type == short.class || type == char.class) return 2;
        if (type == byte.class || type == boolean.class) return 1;
        return REFERENCE_SIZE;
    }

    private static long align(final long size) {
        return (size + ALIGNMENT - 1) / ALIGNMENT * ALIGNMENT;
    }
}
