package app.brand;

import android.content.Context;

import com.hd.app.rpc.BasePresenter;
import com.hd.app.rpc.brand.BrandEntityRepository;
import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.usecase.GetBrandList;

/**
 * Holds the brand list request and its use case; the caller writes brand and pageNo into
 * brandRequest before each execute.
 */
public class BrandPresenter extends BasePresenter {
    public BrandResultCallback view;
    public BrandRequest brandRequest = new BrandRequest();
    public GetBrandList getBrandListUseCase;

    public BrandPresenter(Context context, BrandResultCallback view) {
        this.view = view;
        getBrandListUseCase = new GetBrandList(new BrandEntityRepository(context));
        addUseCase(getBrandListUseCase);
    }
}
