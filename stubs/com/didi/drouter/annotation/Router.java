package com.didi.drouter.annotation;

import com.didi.drouter.router.IRouterInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for DRouter's route annotation: the route a screen or handler answers, whether the
 * request is held open for a later result, the thread it runs on and the interceptor it passes first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {

    String uri() default "";

    String path() default "";

    boolean hold() default false;

    int thread() default 0;

    /** Runs before the target; IRouterInterceptor itself means none. */
    Class<? extends IRouterInterceptor> interceptor() default IRouterInterceptor.class;
}
