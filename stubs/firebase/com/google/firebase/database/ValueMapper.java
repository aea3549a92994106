/*
 * Part of the stand-in for the Firebase Realtime Database client: converts between app objects
 * and the in-process database's tree of values.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree values are unmodifiable maps in key order (branches) and String, Long, Double, Boolean or
 * unmodifiable List leaves. A bean property named by getX()/isX()/setX() or a public field x has
 * the key "x" (first letter lowercased).
 */
final class ValueMapper {

    private ValueMapper() {
    }

    /** Converts an app value to a tree value; null, and a branch with no values, become null. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        if (value instanceof Map) {
            Map<String, Object> branch = FirebaseDatabase.newBranch();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfPresent(branch, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return branch.isEmpty() ? null : Collections.unmodifiableMap(branch);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toTree(element));
            }
            return Collections.unmodifiableList(list);
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Arrays are not supported; use a List");
        }
        return beanToTree(value);
    }

    private static Object beanToTree(Object bean) {
        Map<String, Object> branch = FirebaseDatabase.newBranch();
        // Getters and public fields are mapped by name only. Annotations such as @Exclude and
        // @PropertyName are not read here, though Firebase honours them, so an excluded or renamed
        // property is still written under its own name.
        for (Method method : bean.getClass().getMethods()) {
            String key = getterKey(method);
            if (key != null) {
                putIfPresent(branch, key, toTree(invoke(method, bean)));
            }
        }
        for (Field field : bean.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && !branch.containsKey(field.getName())) {
                try {
                    putIfPresent(branch, field.getName(), toTree(field.get(bean)));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException("Cannot read field " + field, e);
                }
            }
        }
        return branch.isEmpty() ? null : Collections.unmodifiableMap(branch);
    }

    private static String getterKey(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.startsWith("get") && name.length() > 3 && type != void.class) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static void putIfPresent(Map<String, Object> branch, String key, Object value) {
        if (value != null) {
            branch.put(key, value);
        }
    }

    /** Converts a tree value to the given class. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Object.class) {
            return copy(value);
        }
        if (type == String.class) {
            return require(value instanceof String, value, type);
        }
        if (type == Boolean.class || type == boolean.class) {
            return require(value instanceof Boolean, value, type);
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            Number number = (Number) require(value instanceof Number, value, type);
            if (type == Long.class || type == long.class) {
                return number.longValue();
            } else if (type == Integer.class || type == int.class) {
                // intValue() narrows silently, so a Long past the 32-bit range wraps around:
                // 4294967297 becomes 1. Firebase throws a DatabaseException for such an
                // out-of-range value instead.
                return number.intValue();
            } else if (type == Double.class || type == double.class) {
                return number.doubleValue();
            } else if (type == Float.class || type == float.class) {
                return number.floatValue();
            } else if (type == Short.class || type == short.class) {
                return number.shortValue();
            } else if (type == Byte.class || type == byte.class) {
                return number.byteValue();
            } else if (type.isInstance(number)) {
                return number;
            }
            throw cannotConvert(value, type);
        }
        if (type.isAssignableFrom(HashMap.class) || type.isAssignableFrom(ArrayList.class)) {
            Object copy = copy(value);
            return require(type.isInstance(copy), copy, type);
        }
        if (type.isEnum()) {
            String name = (String) require(value instanceof String, value, type);
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
            throw cannotConvert(value, type);
        }
        return treeToBean((Map<?, ?>) require(value instanceof Map, value, type), type);
    }

    private static Object treeToBean(Map<?, ?> branch, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getConstructor();
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " needs a public no-arg constructor", e);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e.getCause());
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!Modifier.isStatic(method.getModifiers()) && name.startsWith("set")
                    && name.length() > 3 && method.getParameterCount() == 1) {
                setters.put(decapitalize(name.substring(3)), method);
            }
        }
        for (Map.Entry<?, ?> entry : branch.entrySet()) {
            String key = (String) entry.getKey();
            Method setter = setters.get(key);
            if (setter != null) {
                invoke(setter, bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                continue;
            }
            // A key with neither a matching setter nor a public non-final field is dropped without
            // notice, whereas Firebase logs a warning naming the missing setter or field.
            Field field = publicField(type, key);
            if (field != null) {
                try {
                    field.set(bean, convert(entry.getValue(), field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException("Cannot set field " + field, e);
                }
            }
        }
        return bean;
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            int modifiers = field.getModifiers();
            return Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** A mutable deep copy of a tree value: maps keep key order, lists become ArrayLists. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return value;
    }

    private static Object require(boolean condition, Object value, Class<?> type) {
        if (!condition) {
            throw cannotConvert(value, type);
        }
        return value;
    }

    /**
     * Conversion failures here are IllegalArgumentException, whereas Firebase's mapper reports
     * them as DatabaseException, so a catch written for the library's exception will not see
     * these.
     */
    private static IllegalArgumentException cannotConvert(Object value, Class<?> type) {
        return new IllegalArgumentException(
                "Can't convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot call " + method, e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Failed calling " + method, e.getCause());
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
