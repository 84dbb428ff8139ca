/*
 * Turns a JSON response into decoding configurations: the list for the current device model, or
 * the default list, is parsed entry by entry into DecodeConfigData.
 */
package app.device

import app.image.base.DecodeConfigData
import org.json.JSONArray
import org.json.JSONObject

fun parseFirstConfig(jsonArrayData: JSONArray): DecodeConfigData? {
    // An empty array yields null rather than an exception.
    if (jsonArrayData.length() > 0) {
        return parseConfig(jsonArrayData.getJSONObject(0))
    }
    return null
}

fun parseConfigList(json: JSONObject): List<DecodeConfigData> {
    val configList: MutableList<DecodeConfigData> = ArrayList()
    // Any code other than 200 returns the empty list.
    if (json.getInt("code") == 200) {
        json.getJSONObject("data").apply {
            // Devices without their own entry use the "default" list
            var deviceModel = DeviceInfo.deviceModel
            if (!has(deviceModel)) deviceModel = "default"
            // If neither the model key nor "default" exists, this lookup throws a JSONException.
            val arrayData = this[deviceModel] as JSONArray
            var i = 0
            val len = arrayData.length()
            while (i < len) {
                configList.add(parseConfig(arrayData.getJSONObject(i)))
                i++
            }
            if (has("debug")) {
                parseFirstConfig(this["debug"] as JSONArray)
            }
            if (has("zbar")) {
                parseFirstConfig(this["zbar"] as JSONArray)
            }
        }
    }
    return configList
}

fun parseConfig(json: JSONObject): DecodeConfigData {
    val brightnessArray = json.getJSONArray("picBrightness")
    val picVariance = json.getInt("picVariance")
    val focalLen = json.getInt("focalLen")
    val envLight = json.getInt("envLight")
    // Scaled down by 1000, so a codeSize of 2500 becomes 2.5.
    val codeSize = json.getDouble("codeSize") / 1000
    val picBrightness = ArrayList<Int>()
    // Brightness values are copied into a new list in array order.
    for (i in 0 until brightnessArray.length()) {
        picBrightness.add(brightnessArray.getInt(i))
    }
    return DecodeConfigData(picVariance, picBrightness, focalLen, envLight, codeSize)
}
