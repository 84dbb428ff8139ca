/*
 * Base result type of facade calls, filled by fastjson from the returned JSON, with helpers that
 * read codes and header values from JSON kept as strings. Each helper returns -1 or an empty list
 * when its input is empty or cannot be parsed.
 */
package rpc.core.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    public boolean success = false;
    public int code;
    public String extra_data;
    public String errorCode;
    public String errorMessage;
    public String thirdPartyError;
    public String traceId;
    public String responseInfo;
    public String headerInfo;
    public String headers;
    public String msg;
    public String interaction;
    public Map<String, String> extendInfo = new HashMap<>();
    public Map<String, String> errorActions = new HashMap<>();

    /**
     * Reads "code" from responseInfo, not the code field; a missing or non-integer "code" is
     * caught and gives -1.
     */
    public int getCode() {
        if (TextUtils.isEmpty(responseInfo)) {
            return -1;
        }
        int code = -1;
        try {
            JSONObject object = new JSONObject(responseInfo);
            code = object.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;

    }

    public int getExtraCode() {
        // Parse errors are swallowed silently here, unlike getCode, and give -1.
        if (!TextUtils.isEmpty(extra_data)) {
            JSONObject object = null;
            try {
                object = new JSONObject(extra_data);
                return object.getInt("code");
            } catch (JSONException e) {
            }

        }
        return -1;
    }

    /**
     * Expects headers as a JSON object of string arrays, e.g. {"k":["a","b"]} with key "k" gives
     * [a, b]; a missing key or non-array value leaves the list empty.
     */
    public List<String> getHeadValueList(String key) {
        List<String> list = new ArrayList<>();
        JSONObject header = null;
        try {
            header = new JSONObject(headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != header) {
            try {
                JSONArray array = header.getJSONArray(key);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++)
                        list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads a nested extra_data object from the given JSON, not the field.
     * {"extra_data":{"code":3}} gives 3; {"extra_data":{}} or a non-object value gives -1.
     */
    public int getExtraCode(JSONObject responseObject) {
        if (responseObject.has("extra_data")) {
            try {
                JSONObject extra = responseObject.getJSONObject("extra_data");
                if (extra.length() > 0 && extra.has("code")) {
                    return extra.getInt("code");
                }
            } catch (JSONException e1) {

            }
        }
        return -1;
    }

}
