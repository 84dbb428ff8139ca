/*
 * Network-side brand source. getBrandList wraps the request in a BrandListFunction and hands it to
 * the inherited wrapper method, which returns the Observable of BrandResult. getFacadeClass
 * reports BrandFacade, the interface that declares the remote GET call and matches the generic
 * parameter.
 */
package com.hd.app.rpc.brand.network;

import android.content.Context;

import app.data.remote.BaseNetworkService;
import app.rpc.brand.BrandListFunction;
import com.hd.app.rpc.brand.BrandRepository;
import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.Observable;

public class NetworkEntityBrand extends BaseNetworkService<BrandFacade> implements BrandRepository {
    public final static int DEFAULT_TYPE = 0;

    public NetworkEntityBrand(Context context) {
        super(context);
    }

    @Override
    public Class<BrandFacade> getFacadeClass() {
        return BrandFacade.class;
    }

    @Override
    public Observable<BrandResult> getBrandList(BrandRequest request) {

        return  wrapper(new BrandListFunction(request));

    }


}
