package app.brand;

import com.hd.app.rpc.brand.result.BrandResult;

/**
 * The view of BrandPresenter: receives each page of the brand list. It is not a UseCaseCallback,
 * whose public onStart would clash with the activity's own.
 */
public interface BrandResultCallback {

    void onResult(BrandResult result);

    default void onRequestStart() {
    }

    /**
     * An error's code (empty unless the server gave one) and message.
     */
    default void onMessage(String code, String message) {
    }
}
