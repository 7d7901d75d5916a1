/*
 * Calls a method by name on an object, including non-public ones. It searches the object's class
 * and then each superclass for a declared method with that name and argument count.
 */
package com.netease.nim.uikit.common.util.sys;

import java.lang.reflect.Method;

public class ReflectionUtil {

    //调用对象（含父类）上的无参或给定参数的方法，找不到或失败时返回 null
    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        Class<?> clazz = target.getClass();
        int count = args == null ? 0 : args.length;
        while (clazz != null) {
            for (Method method : clazz.getDeclaredMethods()) {
                // Only the name and parameter count are matched, so the first such method listed
                // is used whatever its parameter types. Any failure returns null, just like a
                // method that returns null or void.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
