package com.huawei.tep.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class AnnotationUtil {

    /**
     * Names the class an XML request bean is answered with.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ResponseType {
        Class<?> value();
    }

    private AnnotationUtil() {
    }

    /**
     * The response class that the bean's class names with {@link ResponseType}; null when none.
     */
    public static Class<?> getResponseType(Object bean) {
        ResponseType type = bean == null ? null : bean.getClass().getAnnotation(ResponseType.class);
        return type == null ? null : type.value();
    }
}
