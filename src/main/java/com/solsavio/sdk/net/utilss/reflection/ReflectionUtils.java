/*
 * Turns a java.lang.reflect.Type into the TypeDiscoverInfo that JsonUtility.convert reads:
 * parameterType picks the conversion and, for generic types, extra describes the element type.
 */
package com.solsavio.sdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Type introspection for the JSON mapper.
 */
public class ReflectionUtils {

    /**
     * Describes a type: a Class gives parameterType = the class; a ParameterizedType such as
     * List&lt;LoginInfo&gt; gives the raw class, isGeneric = true, the raw classes of its type
     * arguments, and in extra the description of its first type argument (nested arguments chain
     * on through extra).
     */
    public static TypeDiscoverInfo discoverType(Type type) {
        TypeDiscoverInfo info = new TypeDiscoverInfo();
        // For example, List<List<LoginInfo>> gives parameterType List, typeArgumentList [List],
        // and an extra of List whose own extra is LoginInfo.
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            info.parameterType = (Class<?>) parameterized.getRawType();
            info.parameterName = info.parameterType.getName();
            info.isGeneric = true;
            info.typeArgumentList = new ArrayList<Class<?>>();
            for (Type argument : parameterized.getActualTypeArguments()) {
                info.typeArgumentList.add(rawClass(argument));
            }
            // Only the first type argument gets a full description; for Map<String, X>, extra
            // describes String and X appears only in typeArgumentList.
            info.extra = discoverType(parameterized.getActualTypeArguments()[0]);
        } else {
            // A plain class leaves isGeneric and extra at their defaults, so convert keeps the
            // elements of a raw List as they are.
            info.parameterType = rawClass(type);
            info.parameterName = info.parameterType.getName();
        }
        return info;
    }

    /**
     * Reduces a type argument to a class: a parameterized argument gives its raw class, so
     * List<String> becomes List.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        // Type variables and wildcards carry no class: treat them as Object.
        return Object.class;
    }
}
