/*
 * Offers FeedbackRepository's question call on top of DelayedRequestWrapper, which receives the
 * Android context straight from the constructor; it mirrors NetworkEntityFeedback but builds no
 * request and calls no endpoint.
 */
package com.hd.app.rpc.feedback.mock;

import android.content.Context;

import app.data.remote.DelayedRequestWrapper;
import com.hd.app.rpc.feedback.FeedbackRepository;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import io.reactivex.Observable;

public class MockEntityFeedback extends DelayedRequestWrapper implements FeedbackRepository {
    
    public MockEntityFeedback(Context context) {
        super(context);
    }
    
    @Override
    public Observable<ReportQuestionResult> question(ReportQuestionRequest params) {
        return null;
    }
}
