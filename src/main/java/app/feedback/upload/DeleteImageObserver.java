package app.feedback.upload;

import com.hd.app.rpc.upload.result.DeleteImageResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands the delete reply to the form; errors go through the presenter's onError, which ends in
 * onComplete and onMessage.
 */
public class DeleteImageObserver extends DisposableObserver<DeleteImageResult> {
    public final FeedbackPresenter presenter;

    public DeleteImageObserver(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(DeleteImageResult result) {
        presenter.view.onImageDeleted(result);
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
