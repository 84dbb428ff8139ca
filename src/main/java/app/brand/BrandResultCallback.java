package app.brand;

import app.usecase.UseCaseCallback;

import com.hd.app.rpc.brand.result.BrandResult;

/**
 * The view of BrandPresenter: receives each page of the brand list; errors reach it through
 * UseCaseCallback.
 */
public interface BrandResultCallback extends UseCaseCallback {

    void onResult(BrandResult result);

    default void onRequestStart() {
    }
}
