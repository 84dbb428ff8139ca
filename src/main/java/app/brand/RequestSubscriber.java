package app.brand;

import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands a brand list reply to the presenter's view, and an error to the presenter.
 */
public class RequestSubscriber extends DisposableObserver<BrandResult> {
    private final BrandPresenter presenter;

    public RequestSubscriber(BrandPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(BrandResult result) {
        presenter.view.onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        presenter.onError(e, presenter.view);
    }

    @Override
    public void onComplete() {
        presenter.view.onComplete();
    }
}
