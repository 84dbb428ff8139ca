/*
 * Binds a BrandRequest to a converter: convert casts its argument to BrandFacade and returns
 * getBrandList(request).
 */
package app.rpc.brand;

import rpc.core.model.Converter;

import com.hd.app.rpc.brand.network.BrandFacade;
import com.hd.app.rpc.brand.request.BrandRequest;

public final class BrandListFunction implements Converter {
    public final BrandRequest request;

    public BrandListFunction(BrandRequest request) {
        this.request = request;
    }

    @Override
    public final Object convert(Object o) {
        return ((BrandFacade)o).getBrandList(request);
    }
}
