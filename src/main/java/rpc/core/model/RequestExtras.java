/*
 * Holds a map of extra string parameters for a request.
 */
package rpc.core.model;

import java.util.Map;

public class RequestExtras {
    public Map<String, String> extParams;
}
