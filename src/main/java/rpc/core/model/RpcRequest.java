package rpc.core.model;

import android.content.Context;

import com.hd.rpc.annotation.RequestType;

import java.util.Map;

import rpc.core.Policy;

/**
 * 描述：Rpc客户端请求类
 */
public abstract class RpcRequest {
    public Context context;
    public String url;
    /**
     * 请求的body部分
     */
    public String body;
    public RequestType type;
    public Policy policy;

    /**
     * domain and url are joined with no separator, e.g. "api/" + "list" gives "api/list", so the
     * slash must come from one of them.
     */
    public RpcRequest(Context context,String domain, String url, String body, RequestType type) {
        this.context=context;
        this.url = domain + url;
        this.body = body;
        this.type = type;
    }

    public abstract String getPath();

    public abstract void putParams(Map<String, String> params);

    /**
     * Subclasses decide what to do with the policy; HttpRequest only stores it.
     */
    public abstract void setPolicy(Policy policy);

}
