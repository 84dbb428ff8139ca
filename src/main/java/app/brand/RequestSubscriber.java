package app.brand;

import app.usecase.UseCaseCallback;

import com.hd.app.rpc.brand.result.BrandResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands a brand list reply to the presenter's view, and an error, through the presenter, to the
 * view's onMessage.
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
        presenter.onError(e, new UseCaseCallback() {
            @Override
            public void onMessage(String code, String message) {
                presenter.view.onMessage(code, message);
            }
        });
    }

    @Override
    public void onComplete() {
    }
}
