/*
 * Interface-level host read by RpcInvocationHandler; an empty value counts as none.
 */
package rpc.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Host {
    String value() default "";
}
