package rpc.core.proxy;

import rpc.core.model.Response;

import org.json.JSONObject;

/**
 * 结果监听器
 */
public interface ResultListener {
    /**
     * 监听结果
     *
     * @param response     返回对象
     * @param responseJson 返回json
     */
    void onResult(Response response, JSONObject responseJson);
}
