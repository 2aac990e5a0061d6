/*
 * Maps JSON text onto typed objects by reflection. createStrongObjectFromJSON checks and parses
 * the text, then convert dispatches on the target class held in TypeDiscoverInfo: lists take their
 * element description from extra, simple types are coerced, and anything else goes to createBean.
 * createBean fills each field by calling convert again with ReflectionUtils.discoverType of the
 * field's generic type, so the recursion follows the nesting of the JSON one object or array at a
 * time.
 */
package com.solsavio.sdk.net.utilss.json;

import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;
import com.solsavio.sdk.net.utilss.reflection.TypeDiscoverInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds typed objects from JSON text by reflection: each field is filled from the JSON key of
 * the same name.
 */
public class JsonUtility {

    /**
     * Builds an instance of type.parameterType from json. Declared fields (private ones included,
     * superclasses too; static and final fields skipped) are set from the keys of the same name,
     * converted to the field type; nested objects and List fields are built recursively. Keys
     * without a field, and fields without a key or with a JSON null, are left alone.
     *
     * @return the object
     * @throws JSONException if json is null, blank or not a JSON object or array
     */
    public static Object createStrongObjectFromJSON(TypeDiscoverInfo type, String json) throws Exception {
        // A null json becomes "" so it fails the prefix check below with a JSONException rather
        // than a NullPointerException.
        String text = json == null ? "" : json.trim();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            throw new JSONException("not a JSON object or array: " + json);
        }
        // Because the text starts with '{' or '[', nextValue yields a JSONObject or a JSONArray
        // here.
        return convert(type, new JSONTokener(text).nextValue());
    }

    private static Object convert(TypeDiscoverInfo type, Object value) throws Exception {
        Class<?> target = type.parameterType;
        // An array becomes a list only when the target is a List type; for any other target it
        // falls through to the branches below, where a String target gets the array's JSON text.
        if (value instanceof JSONArray && List.class.isAssignableFrom(target)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                // JSON null elements are kept as null entries, so list indexes match the array.
                if (item == JSONObject.NULL) {
                    list.add(null);
                } else {
                    // For a raw List, extra is null and the elements stay org.json values; for
                    // List<LoginInfo>, extra describes LoginInfo, so each object element is built
                    // as a LoginInfo.
                    list.add(type.extra == null ? item : convert(type.extra, item));
                }
            }
            return list;
        }
        if (target == String.class || target == Object.class) {
            // A String target takes any JSON value as text (12 becomes "12"); an Object target
            // keeps the raw org.json value.
            return target == String.class ? String.valueOf(value) : value;
        }
        if (target == int.class || target == Integer.class) {
            // Numbers are narrowed by truncation: 3.9 for an int field becomes 3, and text such as
            // "42" is parsed by toNumber first.
            return toNumber(value).intValue();
        }
        if (target == long.class || target == Long.class) {
            return toNumber(value).longValue();
        }
        if (target == double.class || target == Double.class) {
            return toNumber(value).doubleValue();
        }
        if (target == float.class || target == Float.class) {
            return toNumber(value).floatValue();
        }
        if (target == boolean.class || target == Boolean.class) {
            // A non-Boolean value is true only when its text is "true" in any case; the number 1
            // gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        // Every other target is treated as a bean, so the value must be a JSONObject or the cast
        // throws ClassCastException.
        return createBean(target, (JSONObject) value);
    }

    private static Object createBean(Class<?> target, JSONObject object) throws Exception {
        // The target needs a no-argument constructor of any visibility; without one,
        // NoSuchMethodException reaches the caller.
        Constructor<?> constructor = target.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        // Walks up the superclasses so inherited fields are filled too; a subclass field and a
        // superclass field of the same name both get that key's value.
        for (Class<?> c = target; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName();
                // A missing key or a JSON null leaves the value set by the constructor in place.
                if (!object.has(name) || object.isNull(name)) {
                    continue;
                }
                field.setAccessible(true);
                // The generic type is passed on, so a List<T> field knows its element type.
                field.set(bean, convert(ReflectionUtils.discoverType(field.getGenericType()), object.get(name)));
            }
        }
        return bean;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        // Anything that is not a Number is parsed as a double, so "7" works but "abc" or a boolean
        // throws NumberFormatException; text integers above 2^53 lose precision.
        return Double.valueOf(String.valueOf(value).trim());
    }
}
