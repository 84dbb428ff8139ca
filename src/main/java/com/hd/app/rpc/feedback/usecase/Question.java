/*
 * Use case that turns a ReportQuestionRequest into the repository's question Observable.
 * RepositoryUseCase keeps the FeedbackRepository given to the constructor, and
 * buildUseCaseObservable forwards the parameter to it untouched.
 */
package com.hd.app.rpc.feedback.usecase;

import app.usecase.RepositoryUseCase;
import com.hd.app.rpc.feedback.FeedbackRepository;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import io.reactivex.Observable;

public class Question extends RepositoryUseCase<ReportQuestionResult, ReportQuestionRequest, FeedbackRepository> {

    public Question(FeedbackRepository repository) {
        super(repository);
    }

    @Override
    public Observable<ReportQuestionResult> buildUseCaseObservable(ReportQuestionRequest param) {
        return repository.question(param);
    }
}
