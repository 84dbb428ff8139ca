/*
 * Contract for fetching the brand list, shared by the repository and both of its sources.
 */
package com.hd.app.rpc.brand;

import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.Observable;

public interface BrandRepository {
    Observable<BrandResult> getBrandList(BrandRequest request);
}
