package app.feedback.upload;

import com.hd.app.rpc.upload.result.UploadImageResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands the uploaded picture to the form; errors go through the presenter's onError, which ends in
 * onComplete and onMessage.
 */
public class UploadImageObserver extends DisposableObserver<UploadImageResult> {
    public final FeedbackPresenter presenter;

    public UploadImageObserver(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(UploadImageResult result) {
        presenter.view.onImageUploaded(result);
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
