/*
 * Stand-in for the repackaged Retrofit 1 annotations (support_retrofit.http, no public artifact) that the app's
 * legacy synchronous APIs are written with; com.sydato.rest.ApiUtil sends their calls.
 */
package support_retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A parameter sent as this field of the form. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Field {
    String value();
}
