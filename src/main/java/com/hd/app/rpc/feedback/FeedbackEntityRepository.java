/*
 * Feedback repository built like the brand one: its two Cls methods name MockEntityFeedback and
 * NetworkEntityFeedback as sources. question forwards to entityData, the inherited field typed as
 * FeedbackRepository. Wrapping that call in resultObservableDoOnError routes NetworkException
 * errors to checkErrorToLogin and stores AT/RT reply headers unless getSource() returns "mock".
 */
package com.hd.app.rpc.feedback;

import android.content.Context;

import com.hd.app.rpc.HDBaseEntityRepository;
import com.hd.app.rpc.feedback.mock.MockEntityFeedback;
import com.hd.app.rpc.feedback.network.NetworkEntityFeedback;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import io.reactivex.Observable;

public  class FeedbackEntityRepository extends HDBaseEntityRepository<FeedbackRepository,NetworkEntityFeedback,MockEntityFeedback> implements FeedbackRepository{
    public FeedbackEntityRepository(Context context) {
        super(context);
    }

    @Override
    public Class<MockEntityFeedback> getMockEntityDataCls() {
        return MockEntityFeedback.class;
    }

    @Override
    public Class<NetworkEntityFeedback> getNetworkEntityDataCls() {
        return NetworkEntityFeedback.class;
    }

    @Override
    public Observable<ReportQuestionResult> question(ReportQuestionRequest request) {
        // Forwards to whichever source entityData holds; the reply's AT/RT headers are saved for
        // HeaderInterceptor.
        return  resultObservableDoOnError(entityData.question(request));
    }
}
