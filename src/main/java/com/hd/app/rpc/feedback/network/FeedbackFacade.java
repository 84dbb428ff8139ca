/*
 * Declares the remote feedback endpoint: question sends a ReportQuestionRequest as a form POST to
 * /hdcode/question and is typed to return a ReportQuestionResult.
 */
package com.hd.app.rpc.feedback.network;

import rpc.core.annotation.RemoteCall;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;
import com.hd.rpc.annotation.RequestType;

public interface FeedbackFacade {

    @RemoteCall(value = "/hdcode/question", requestType = RequestType.FORM_POST)
    ReportQuestionResult question(ReportQuestionRequest params);
}
