/*
 * Response subclass that adds no fields or behaviour of its own.
 */
package app.data.remote;

import rpc.core.model.Response;

public class EmptyNetworkResponse
        extends Response {
}
