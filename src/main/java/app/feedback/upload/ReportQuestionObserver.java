package app.feedback.upload;

import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands the report reply to the form; errors go through the presenter's onError, which ends in
 * onComplete and onMessage.
 */
public class ReportQuestionObserver extends DisposableObserver<ReportQuestionResult> {
    public final FeedbackPresenter presenter;

    public ReportQuestionObserver(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(ReportQuestionResult result) {
        presenter.view.onReportSubmitted(result);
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
