/*
 * RPC request over HTTP: the constructor picks a transport class from app.net.request by request
 * type and builds it from the full URL and body. RpcInvocationHandler creates one per call, lets
 * interceptors add headers through putParams, then sends via the transport.
 */
package rpc.core.model;

import android.content.Context;

import app.net.request.BaseRequest;
import app.net.request.DeleteRequest;
import app.net.request.FormPostRequest;
import app.net.request.GetRequest;
import app.net.request.PatchRequest;
import app.net.request.PostRequest;
import app.net.request.PutRequest;
import app.net.request.UploadRequest;

import com.hd.rpc.annotation.RequestType;

import java.util.Map;

import rpc.core.Policy;

public class HttpRequest extends RpcRequest {

    public BaseRequest transport;

    public HttpRequest(Context context,String domain, String url, String body, RequestType type) {
        super(context,domain, url, body, type);
        if (this.transport == null) {
            // type comes from the superclass constructor; a null type makes this switch throw
            // NullPointerException.
            switch (this.type) {
                case HTTP_PUT:
                    this.transport = new PutRequest(this.context,this.url, this.body);
                    break;
                case HTTP_DELETE:
                    this.transport = new DeleteRequest(this.context,this.url);
                    break;
                case HTTP_PATCH:
                    this.transport = new PatchRequest(this.context,this.url, this.body);
                    break;
                case HTTP_POST:
                    this.transport = new PostRequest(this.context,this.url, this.body);
                    break;
                case HTTP_POST_BYTES:
                    // Same transport as HTTP_POST but with the extra constructor argument 1.
                    this.transport = new PostRequest(this.context,this.url, this.body, 1);
                    break;
                //表单提交
                case FORM_POST:
                    this.transport = new FormPostRequest(this.context,this.url,this.body);
                    break;
                case FILE_POST:
                    this.transport = new UploadRequest(this.context,this.url,this.body);
                    break;
                // GET and any type without its own case land here, with the body passed along.
                default:
                    this.transport = new GetRequest(this.context,this.url, this.body);
                    break;
            }
        }
    }

    @Override
    public String getPath() {
        // Always empty; the full address is in url, built as domain plus path.
        return "";
    }

    @Override
    public void putParams(Map<String, String> headers) {
        // Copies each entry into the transport's headers, replacing any value already stored under
        // the same key.
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            this.transport.headers.put(key,value);
        }

    }

    @Override
    public void setPolicy(Policy policy) {
        this.policy = policy;
    }
}
