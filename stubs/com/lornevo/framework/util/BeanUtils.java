/*
 * Stand-in for the framework's BeanUtils.
 */
package com.lornevo.framework.util;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public abstract class BeanUtils {

    /**
     * The readable properties of a bean, by name.
     */
    public static Map<String, Object> objectToMap(Object bean) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        Map<String, Object> map = new LinkedHashMap<>();
        for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
            if (property.getReadMethod() != null && !"class".equals(property.getName())) {
                map.put(property.getName(), wrapper.getPropertyValue(property.getName()));
            }
        }
        return map;
    }
}
