/*
 * Contract for submitting a question report, returning an Observable of ReportQuestionResult.
 */
package com.hd.app.rpc.feedback;

import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import io.reactivex.Observable;

public  interface FeedbackRepository  {
    public Observable<ReportQuestionResult> question(ReportQuestionRequest request);
}
