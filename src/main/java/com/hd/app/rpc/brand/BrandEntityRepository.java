/*
 * Brand repository that routes getBrandList to entityData, the inherited source typed as
 * BrandRepository. The reply passes through resultObservableDoOnError, so NetworkException errors
 * reach checkErrorToLogin and AT/RT headers are stored unless the source is "mock".
 */
package com.hd.app.rpc.brand;

import android.content.Context;

import com.hd.app.rpc.HDBaseEntityRepository;
import com.hd.app.rpc.brand.mock.MockEntityBrand;
import com.hd.app.rpc.brand.network.NetworkEntityBrand;
import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.Observable;

public   class BrandEntityRepository extends HDBaseEntityRepository<BrandRepository,NetworkEntityBrand, MockEntityBrand> implements BrandRepository {
    public BrandEntityRepository(Context context) {
        super(context);
    }

    /**
     * Names the mock-side class. It and NetworkEntityBrand both implement BrandRepository,
     * matching the EntityData type argument.
     */
    @Override
    public Class<MockEntityBrand> getMockEntityDataCls() {
        return MockEntityBrand.class;
    }

    @Override
    public Class<NetworkEntityBrand> getNetworkEntityDataCls() {
        return NetworkEntityBrand.class;
    }

    @Override
    public Observable<BrandResult> getBrandList(BrandRequest request) {
        // Forwards to entityData; the reply's AT/RT headers are saved for HeaderInterceptor.
        return resultObservableDoOnError(entityData.getBrandList(request));

    }



}
