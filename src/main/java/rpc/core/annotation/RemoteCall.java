/*
 * Marks a facade method as remote: value is the path appended to the domain, url replaces the
 * domain, requestType picks the transport.
 */
package rpc.core.annotation;

import com.hd.rpc.annotation.RequestType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RemoteCall {
    String url() default "";

    String value();

    RequestType requestType() default RequestType.GET;
}
