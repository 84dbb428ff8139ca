/*
 * Result object that RpcInvocationHandler builds from returned JSON for interceptors.
 */
package rpc.core.model;

import org.json.JSONObject;

public class JsonResult {
    public JsonResult(JSONObject json) {
    }
}
