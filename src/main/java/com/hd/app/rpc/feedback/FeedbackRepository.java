package com.hd.app.rpc.feedback;

import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;

import d.a.e_2;

/**
 * Implemented by FeedbackEntityRepository; question returns the report result as a stream.
 */
public  interface FeedbackRepository  {
    public e_2<ReportQuestionResult> question(ReportQuestionRequest request);
}
