package com.sydato.rest.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Retries a failed call {@link #count()} times, {@link #delay()} ms apart (times {@link #factor()} per try when exponential). */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Retry {

    /**
     * The values backoff() takes.
     */
    int CONSTANT = 1;
    int EXPONENTIAL = 4;

    /**
     * With the defaults, a call is tried up to four times with no wait between tries.
     */
    int count() default 3;

    long delay() default 0;

    double factor() default 2;

    int backoff() default CONSTANT;
}
