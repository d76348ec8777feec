package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The view class that a themeable (Chameleon) view is inflated in place of. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReplacesView {
    /**
     * Kept at runtime, because the inflater factory reads it by reflection.
     */
    Class<?> viewClass();
}
