/*
 * Network-backed FeedbackRepository: BaseNetworkService is parameterized with FeedbackFacade, and
 * getFacadeClass hands that interface to the superclass. question wraps the request in a
 * ReportQuestionFunction and passes it to the inherited wrapper method, whose Observable is
 * returned unchanged.
 */
package com.hd.app.rpc.feedback.network;

import android.content.Context;

import app.rpc.feedback.ReportQuestionFunction;
import app.data.remote.BaseNetworkService;
import com.hd.app.rpc.feedback.FeedbackRepository;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import io.reactivex.Observable;

public class NetworkEntityFeedback extends BaseNetworkService<FeedbackFacade> implements FeedbackRepository {
    public static final int ZERO = 0;

    public NetworkEntityFeedback(Context context) {
        super(context);
    }

    @Override
    public Class<FeedbackFacade> getFacadeClass() {
        return FeedbackFacade.class;
    }

    @Override
    public Observable<ReportQuestionResult> question(ReportQuestionRequest params) {
        return wrapper(new ReportQuestionFunction(params));
    }
}
