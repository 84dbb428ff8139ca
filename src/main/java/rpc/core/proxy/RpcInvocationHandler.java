/*
 * Turns each call on a facade proxy into an HTTP request and back into the method's return value.
 * invoke reads the RemoteCall path and type, chooses a domain, serializes the first argument to
 * JSON with fastjson and builds an HttpRequest. Interceptors see the request before it is sent and
 * the JSON result afterwards. The call runs synchronously through OkHttp; no network, I/O errors
 * and unreadable bodies produce an error JsonResult instead of an exception. Parsed Response
 * results also reach ServiceImpl.listener.
 */
package rpc.core.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.net.request.BaseRequest;
import app.net.request.RequestBuilder;

import com.alibaba.fastjson.JSON;
import com.cstlcn.hdcode.R;
import com.hd.rpc.annotation.RequestType;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import rpc.core.annotation.Host;
import rpc.core.annotation.RemoteCall;
import rpc.core.model.HttpRequest;
import rpc.core.model.JsonResult;
import rpc.core.model.Response;

/**
 * RPC接口代理的调用处理：根据方法注解构造请求、发送并解析返回结果
 */
public class RpcInvocationHandler implements InvocationHandler {
    public Context context;
    public RpcConfig config;
    public String baseUrl;
    public InterceptorRegistry registry;

    /**
     * Casts service to ServiceImpl; throws NullPointerException when the registry has no config or
     * its domainUrl is empty, which stops proxy creation in BaseNetwork.
     */
    public RpcInvocationHandler(Context context, Service service) {
        this.context = context;
        ServiceImpl serviceImpl = (ServiceImpl) service;
        registry = serviceImpl.registry;
        this.config = registry.config;
        Objects.requireNonNull(config, "quakeConfig can not be null");
        if (TextUtils.isEmpty(config.domainUrl))
            throw new NullPointerException(" domainUrl not be empty");

        // Captured once, but invoke reads config.domainUrl anew on each call.
        this.baseUrl = registry.config.domainUrl;

    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object returnObj = null;
        // hashCode, equals, toString: no RPC method, answered by the handler
        if (method.getDeclaringClass() == Object.class) {
            // Object methods run on the handler itself, so equals, hashCode and toString reflect
            // the handler, not the proxy.
            return method.invoke(this, args);
        }
        // 获取RPC方法信息的注解
        RemoteCall methodAnnotation = method.getAnnotation(RemoteCall.class);
        // 收集请求需要的参数
        String path = methodAnnotation.value();
        RequestType type = methodAnnotation.requestType();
        //类上的注解
        Class<?> declaringClass = method.getDeclaringClass();
        //方法注解上的域名
        String methodUrl = methodAnnotation.url();
        // 获取域名主地址 (read on each call, so a config set later reaches proxies already cached)
        String domain = registry.config.domainUrl;
        // 类注解或 HOST_KEY 成员上的 host
        String host = null;
        // The Host annotation is checked first; public HOST_KEY fields are scanned only when it is
        // absent or empty.
        Annotation annotation = declaringClass.getAnnotation(Host.class);

        if (annotation != null && annotation instanceof Host) {
            host = ((Host) annotation).value();
        }

        if (TextUtils.isEmpty(host)) {
            //类上的成员
            Field[] declaredFields = declaringClass.getFields();
            if (declaredFields != null) {
                for (int i = 0; i < declaredFields.length; i++) {
                    Field field = declaredFields[i];
                    // getFields also covers public fields from superinterfaces; field.get(null)
                    // reads a static value, and a non-String value throws ClassCastException.
                    if (field.getName().equals("HOST_KEY")) {
                        try {
                            host = (String) field.get(null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // 类上的 host 覆盖主域名
        if (!TextUtils.isEmpty(host)) {
            domain = host;
        }
        //方法注解上的域名覆盖主域名
        if (!TextUtils.isEmpty(methodUrl)) {
            // Precedence is method url, then host, then domainUrl. With domainUrl "a/", Host "b/"
            // and empty url, path "list" becomes "b/list"; with url "c/" it becomes "c/list".
            domain = methodUrl;
        }

        // 获取请求参数(获取body内的内容)
        String body = "";
        // Only the first argument becomes the body; further arguments are ignored, and no
        // arguments leave the body empty.
        if (args != null && args.length > 0) {
            // 转为单一json格式
            body = JSON.toJSONString(args[0]);
        }
        // 获取返回值的类型
        Class returnObjType = method.getReturnType();

        // 构造transport发送请求
        HttpRequest httpRequest = new HttpRequest(context,domain, path, body, type);


        // 消息发送之前 调用拦截器
        List<Interceptor> interceptors = this.registry.interceptors;
        // Interceptors run in list order before the transport's headers are read, so headers they
        // put reach the request.
        if (interceptors != null) {
            for (int i = 0; i < interceptors.size(); i++) {
                interceptors.get(i).onRequest(httpRequest);
            }
        }

        // 通过transport 发起请求
        BaseRequest transport = httpRequest.transport;
        Context transportContext = transport.context;
        NetworkInfo activeNetworkInfo;
        boolean available;
        if (transportContext != null && (activeNetworkInfo = ((ConnectivityManager) transportContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo()) != null) {
            // networkState starts at 2; if the active network is available it stays 2, or becomes
            // 1 when Wi-Fi is available, both of which let the request go out.
            available = activeNetworkInfo.isAvailable();
        } else {
            available = false;
        }
        // 大于0表示网络可用
        int networkState = 2;
        if (available) {
            NetworkInfo wifiInfo;
            boolean wifiAvailable;
            if (transportContext != null && (wifiInfo = ((ConnectivityManager) transportContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null) {
                wifiAvailable = wifiInfo.isAvailable();
            } else {
                wifiAvailable = false;
            }
            if (wifiAvailable) {
                networkState = 1;
            }
        } else {
            NetworkInfo networkInfo = ((ConnectivityManager) transportContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            int netType;
            if (networkInfo != null) {
                int connectionType = networkInfo.getType();
                if (connectionType == ConnectivityManager.TYPE_WIFI) {
                    netType = 1;
                } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = networkInfo.getSubtype();
                    TelephonyManager telephonyManager = (TelephonyManager) transportContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (subtype == TelephonyManager.NETWORK_TYPE_UMTS && !telephonyManager.isNetworkRoaming()) {
                        netType = 2;
                    } else {
                        netType = 3;
                    }
                } else {
                    netType = 0;
                }
            } else {
                netType = 0;
            }
            // Without an available network the state is always negative: Wi-Fi type gives -1,
            // mobile gives -2, anything else or no network gives -100.
            networkState = netType == 1 ? -1 : netType != 2 && netType != 3 ? -100 : -2;
        }
        app.net.JsonResult jsonResult = null;
        if (networkState <= 0) {
            // Any non-positive state skips the HTTP call and uses the transport's error result for
            // the network-error string.
            jsonResult = transport.errorResult(R.string.networkError);
        } else {
            RequestBuilder requestBuilder = transport.buildRequest();
            Map<String, String> headers = transport.headers;
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = transport.headers.get(key);
                    // addHeader appends, so a header the builder already set can appear twice.
                    requestBuilder.okBuilder.addHeader(key, value);
                }
            }
            okhttp3.Request request = requestBuilder.okBuilder.build();
            okhttp3.Response httpResponse;
            try {
                // execute blocks the calling thread; Android rejects network calls on the main
                // thread.
                httpResponse = transport.client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
                httpResponse = null;
            }
            if (httpResponse != null) {
                try {
                    // An IOException while reading the body yields null and falls through to the
                    // 10001 result below.
                    jsonResult = transport.parseResponse(httpResponse);
                } catch (IOException e) {
                    e.printStackTrace();
                    jsonResult = null;
                }
            }
            if (jsonResult == null) {
                // Code 10001 with the localized service-unavailable text marks a request that got
                // no HTTP response, or one whose body could not be read.
                jsonResult = new app.net.JsonResult();
                jsonResult.put("resultCode", "10001");
                jsonResult.put("resultMsg", transport.context.getResources().getString(R.string.serviceUnavailable));
            }
        }
        JSONObject returnJson = jsonResult.json;
        // Without JSON, returnObj stays null and the method returns null.
        if ( returnJson != null) {
            // The JSON is turned into a string and parsed by fastjson into the method's declared
            // return type.
            returnObj = JSON.parseObject(returnJson.toString(), returnObjType);
        }

        //Rpc返回对象
        JsonResult result = new JsonResult(returnJson);
        // 返回结果后 调用拦截器
        interceptors = this.registry.interceptors;
        if (interceptors != null) {
            for (int i = 0; i < interceptors.size(); i++) {
                interceptors.get(i).onResponse(httpRequest, result);
            }
        }
        ResultListener listener = ServiceImpl.listener;
        // The static listener gets only results whose parsed type is a Response.
        if (listener != null && returnObj instanceof Response) {
            listener.onResult((Response) returnObj, returnJson);
        }

        return returnObj;
    }


}
