/*
 * Marker type for request policies such as RetryPolicy; it declares no methods.
 */
package rpc.core;

public interface Policy {
}
