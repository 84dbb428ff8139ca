/*
 * Use case that fetches brands: buildUseCaseObservable forwards the request to the BrandRepository
 * given to the constructor. It returns that repository's Observable unchanged, such as the
 * header-saving stream of BrandEntityRepository.
 */
package com.hd.app.rpc.brand.usecase;

import app.usecase.RepositoryUseCase;

import com.hd.app.rpc.brand.BrandRepository;
import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.Observable;

public class GetBrandList extends RepositoryUseCase<BrandResult, BrandRequest, BrandRepository> {
    public GetBrandList(BrandRepository repository) {
        super(repository);
    }

    @Override
    public Observable<BrandResult> buildUseCaseObservable(BrandRequest brandRequest) {
        return repository.getBrandList(brandRequest);
    }
}
