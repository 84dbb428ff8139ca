/*
 * Maps one value to another; BaseNetwork uses it to run a facade call.
 */
package rpc.core.model;

public interface Converter<F, S> {
    S convert(F f);
}
