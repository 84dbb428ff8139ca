package rpc.core.annotation;

/**
 * An empty value counts as no host given.
 */
public @interface Host {
    String value() default "";
}
