/*
 * Base for network classes that call an RPC facade interface through a dynamic proxy.
 * getCastedFacade looks up the proxy by facade class name in ProxyCache.cache, or builds one with
 * an RpcInvocationHandler over the ServiceImpl singleton and caches it. getFacadeResult hands that
 * proxy to a Converter; the two-argument form turns an MqRpcException into an error Response of
 * the given class through getErrorResult. The constructor needs RpcConnector set up first.
 */
package rpc.core.model;

import android.content.Context;

import com.hd.rpc.MqRpcException;
import com.hd.rpc.MqServerException;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import rpc.core.ProxyCache;
import rpc.core.RpcConnector;
import rpc.core.ServiceHandle;
import rpc.core.proxy.RpcInvocationHandler;
import rpc.core.proxy.Service;
import rpc.core.proxy.ServiceImpl;

/**
 * 说明：网络请求的基类， 持有RPC接口代理， 提供获取接口执行结果的方法
 */
public abstract class BaseNetwork<T> {
    private final String TAG = BaseNetwork.class.getSimpleName();
    public static final String NETWORK_TIMEOUT = "Network connection timeout";
    public final Context context;

    // 存放性能监控的数据
    public static Map<String, Integer> performanceDuration = new HashMap<>();

    private final RpcConnector rpcConnector;

    public BaseNetwork(Context context) {
        // Throws NullPointerException when RpcConnector.instance is unset, so RpcConnector must be
        // initialized before any subclass is built.
        rpcConnector = RpcConnector.getInstance();
        this.context = context;
    }

    public T getCastedFacade() {
        Class<T> facadeClass = getFacadeClass();
        Object facade;
        // 优先使用缓存的接口代理，没有则创建并缓存
        if (ProxyCache.cache.containsKey(facadeClass.getName())) {
            facade = ProxyCache.cache.get(facadeClass.getName());
        } else {
            // With no handle yet this returns null without caching, so a later call tries again.
            ProxyCache.Handle handle = ProxyCache.handle;
            if (handle == null) {
                facade = null;
            } else {
                // Assumes the handle is a ServiceHandle around a ServiceImpl; anything else throws
                // ClassCastException.
                ServiceImpl serviceImpl = (ServiceImpl) ((ServiceHandle) handle).service;
                synchronized (serviceImpl) {
                    ClassLoader classLoader = facadeClass.getClassLoader();
                    Class[] interfaces = {facadeClass};
                    Context serviceContext = serviceImpl.context;
                    Service service;
                    synchronized (ServiceImpl.class) {
                        service = ServiceImpl.instance;
                        if (service == null) {
                            // Error code 9 signals that the ServiceImpl singleton does not exist.
                            throw new MqRpcException(9,
                                    "IQuakeRpc has not been initialized by createInstance(Context).");
                        }
                    }
                    // The handler constructor throws NullPointerException if the registry has no
                    // config or an empty domainUrl.
                    facade = Proxy.newProxyInstance(classLoader, interfaces,
                            new RpcInvocationHandler(serviceContext, service));
                }
                // Every later call with the same class name reuses this proxy.
                ProxyCache.cache.put(facadeClass.getName(), facade);
            }
        }
        return (T) facade;
    }

    public abstract Class<T> getFacadeClass();

    public Context getContext() {
        return context;
    }

    public abstract void sessionTimeOut();

    /**
     * Builds the error response by reflection, so clz needs an accessible no-argument constructor;
     * if that fails the stack trace is printed and null is returned. A server exception with code
     * 2000 sets errorCode "2000" and calls sessionTimeOut; any other exception with code 5 clears
     * errorCode and sets errorMessage to NETWORK_TIMEOUT. Other codes keep only success false and
     * the exception message.
     */
    public <S extends Response> S getErrorResult(MqRpcException exception, Class<S> clz) {
        S response = null;
        try {
            response = clz.newInstance();
            response.success = false;
            response.errorMessage = exception.getMessage();
            if (exception instanceof MqServerException) {
                if (((MqServerException) exception).getCode() == 2000) {
                    // 登录状态失效
                    response.errorCode = "2000";
                    sessionTimeOut();
                }
            } else {
                if (exception.getCode() == 5) {
                    response.success = false;
                    response.errorCode = null;
                    response.errorMessage = NETWORK_TIMEOUT;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return response;
    }

    public <S extends Response> S getFacadeResult(Converter<T, S> convert) {
        return convert.convert(getCastedFacade());
    }

    /**
     * Only MqRpcException is turned into an error response; other exceptions from the converter
     * propagate.
     */
    public <S extends Response> S getFacadeResult(Converter<T, S> convert, Class<S> clz) {
        S response = null;
        try {
            response = convert.convert(getCastedFacade());
        } catch (MqRpcException e) {
            response = getErrorResult(e, clz);
        }
        return response;
    }
}
