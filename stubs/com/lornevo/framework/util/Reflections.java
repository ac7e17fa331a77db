/*
 * Stand-in for the framework's Reflections.
 */
package com.lornevo.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

public abstract class Reflections {

    /**
     * The fields declared by a class and by its superclasses.
     */
    public static List<Field> getAllFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * Calls the setter of the named property.
     */
    public static void invokeSetter(Object obj, String propertyName, Object value) {
        try {
            MethodUtils.invokeMethod(obj, "set" + StringUtils.capitalize(propertyName), value);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
