/*
 * Marker type for the RPC service that proxies are built around.
 */
package rpc.core.proxy;

public interface Service {
}
