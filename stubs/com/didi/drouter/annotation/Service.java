package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for DRouter's service annotation: the interfaces a class implements as a service, its
 * priority among the implementations (higher first) and its cache mode. Kept at run time, where the
 * app's proxy table reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

    Class<?>[] function();

    int priority() default 0;

    int cache() default 0;
}
