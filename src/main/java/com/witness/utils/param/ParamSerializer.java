/*
 * Builds a URL-encoded query string by reflection. It walks from the object's own class up its
 * superclasses and stops before stopClass or Object, writing each field as name=value. Both the
 * name and String.valueOf of the value go through the private encode helper as UTF-8.
 */
package com.witness.utils.param;

import com.witness.utils.annotation.UrlParam;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * Writes an object's fields as a query string "name=value&...": the fields of its class and
 * superclasses below stopClass, leaving out static fields, @UrlParam fields and null values.
 */
public class ParamSerializer {

    public String serialize(Object obj, Class<?> stopClass) {
        StringBuilder sb = new StringBuilder();
        // Fields declared in stopClass itself or in Object are never written, and a null stopClass
        // walks up to Object; subclass fields come before superclass fields.
        for (Class<?> c = obj.getClass(); c != null && c != stopClass && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Synthetic fields are skipped, such as an inner class's hidden reference to its
                // enclosing instance.
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(UrlParam.class) || f.isSynthetic()) {
                    continue;
                }
                Object v;
                try {
                    f.setAccessible(true);
                    v = f.get(obj);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (v == null) {
                    continue;
                }
                // The separator goes only between pairs, so an object with no written fields gives
                // the empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(f.getName())).append('=').append(encode(String.valueOf(v)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this checked exception is
            // turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
