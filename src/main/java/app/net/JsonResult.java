/*
 * Wraps a JSONObject as the result type of the requests. put stores a string value and prints any
 * JSONException instead of throwing it.
 */
package app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    public JSONObject json;

    public JsonResult(JSONObject o) {
        this.json = o;
    }

    public void put(String key, String value){
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JsonResult(){
        this.json = new JSONObject();
    }
}
