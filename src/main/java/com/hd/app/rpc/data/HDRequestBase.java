/*
 * Common base for this module's requests, adding no members to RequestExtras.
 */
package com.hd.app.rpc.data;

import rpc.core.model.RequestExtras;

public class HDRequestBase extends RequestExtras {


}
