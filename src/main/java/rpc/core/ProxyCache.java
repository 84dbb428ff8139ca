/*
 * Static shared state: facade proxies keyed by interface class name, plus the current service
 * Handle.
 */
package rpc.core;

import java.util.HashMap;
import java.util.Map;

public abstract class ProxyCache {
    public static Map<String, Object> cache = new HashMap<>();
    public static Handle handle = null;

    public interface Handle {

    }
}
