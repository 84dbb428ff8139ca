/*
 * Brand source built on DelayedRequestWrapper. BrandEntityRepository returns this class from
 * getMockEntityDataCls, making it the counterpart of NetworkEntityBrand for the "mock" source.
 */
package com.hd.app.rpc.brand.mock;

import android.content.Context;

import app.data.remote.DelayedRequestWrapper;
import com.hd.app.rpc.brand.BrandRepository;
import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.Observable;

public class MockEntityBrand extends DelayedRequestWrapper implements BrandRepository{

    public MockEntityBrand(Context context) {
        super(context);
    }

    @Override
    public Observable<BrandResult> getBrandList(BrandRequest request) {
        return null;
    }
}
