/*
 * Builds a GET whose query string comes from a JSON object of parameters, each key becoming one
 * URL query parameter.
 */
package app.net.request;

import android.content.Context;

import okhttp3.HttpUrl;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRequest extends BaseRequest {

    public String query = null;

    public GetRequest(Context context, String url, String params) {
        super(context, url);
        this.query = params;
    }

    @Override
    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder();

        // HttpUrl.get throws IllegalArgumentException for a URL that is not a well-formed http or
        // https URL.
        HttpUrl.Builder httpBuilder = HttpUrl.get(this.url).newBuilder();
        // Add the JSON parameters to the URL as query parameters
        if (this.query!=null) {
            // If query is not valid JSON, the trace is printed and the URL is used with only its
            // existing query. Example: {"page":"2"} appends page=2, with values percent-encoded by
            // addQueryParameter.
            try {
                JSONObject map = new JSONObject(this.query);

                Iterator<String> it = map.keys();
                String key = null;

                while (it.hasNext()) {
                    key = it.next().toString();
                    try {
                        // A key whose value cannot be read as a string is skipped, and the
                        // remaining keys are still added.
                        String value = map.getString(key);
                        httpBuilder.addQueryParameter(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpUrl zurl = httpBuilder.build();
        builder.okBuilder.url(zurl);
        // OkHttp rejects a GET that has a body, so null is passed.
        builder.method("GET", null);
        return builder;
    }
}
