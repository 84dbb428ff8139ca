/*
 * Declares the remote brand-list call: its RemoteCall annotation binds getBrandList to a GET
 * request on the given server path.
 */
package com.hd.app.rpc.brand.network;

import rpc.core.annotation.RemoteCall;

import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;
import com.hd.rpc.annotation.RequestType;

public interface BrandFacade {
    @RemoteCall(value = "/hdcode/adaptList", requestType = RequestType.GET)
    BrandResult getBrandList(BrandRequest request);
}
