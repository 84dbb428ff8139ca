/*
 * Holds the context and the shared InterceptorRegistry for RPC proxies; static fields keep the
 * singleton and an optional listener for all results.
 */
package rpc.core.proxy;

import android.content.Context;

public class ServiceImpl implements Service {
    public InterceptorRegistry registry;
    public static Service instance;
    public Context context;
    public static ResultListener listener;

    public ServiceImpl(Context context) {
        this.context = context;
        this.registry = InterceptorRegistry.getInstance(context);

    }
}
