/*
 * Common reply base that adds a numeric code and a msg text to Response.
 */
package com.hd.app.rpc.data;

import rpc.core.model.Response;

public class HDResultBase extends Response {

    public int code;
    public String msg;
}
