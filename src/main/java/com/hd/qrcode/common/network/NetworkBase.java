/*
 * Contract for the network calls, each returning a JSONObject. Most send a VerifyCodeData;
 * codeForge adds an int type, traceCode sends only a code string, and getConfig only a Context.
 */
package com.hd.qrcode.common.network;

import android.content.Context;

import org.json.JSONObject;

public interface NetworkBase {

    JSONObject checkCode(Context context, VerifyCodeData verifyCodeData);

    JSONObject verifyCode(Context context, VerifyCodeData verifyCodeData);

    JSONObject verifyContractCode(Context context, VerifyCodeData verifyCodeData);

    JSONObject verifyContractCode1(Context context, VerifyCodeData verifyCodeData);

    JSONObject codeForge(Context context, VerifyCodeData verifyCodeData, int type);

    JSONObject storeCode(Context context, VerifyCodeData verifyCodeData);

    JSONObject traceCode(Context context, String code);

    JSONObject getConfig(Context context);
}
