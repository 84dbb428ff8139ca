package rpc.core.proxy;

import rpc.core.model.JsonResult;
import rpc.core.model.RpcRequest;

/**
 * 描述：拦截器，消息的发送和接收之前，进行自定义得操作。
 */
public interface Interceptor {
    /**
     * 消息发送之前调用
     *
     */
    void onRequest(RpcRequest request);

    /***
     * 返回结果处理。
     */
    void onResponse(RpcRequest request, JsonResult response);
}
