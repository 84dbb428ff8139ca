package com.hd.app.rpc.brand;

import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;

import d.a.e_2;

/**
 * Implemented by the repository and by both its mock and network sources.
 */
public interface BrandRepository {
    e_2<BrandResult> getBrandList(BrandRequest request);
}
