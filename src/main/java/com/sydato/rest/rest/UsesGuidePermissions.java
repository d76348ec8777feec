package com.sydato.rest.rest;

import com.sydato.models.GBPermission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A guide call that needs these permissions: a 403 to it means they were revoked. */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UsesGuidePermissions {
    /**
     * GuideInterceptor reacts to a 403 on any method that carries this annotation, whatever
     * permissions are listed.
     */
    GBPermission[] permissions();
}
