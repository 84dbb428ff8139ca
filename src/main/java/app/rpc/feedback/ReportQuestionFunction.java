/*
 * Binds a ReportQuestionRequest to a converter: convert casts its argument to FeedbackFacade and
 * returns question(request); any other argument type throws ClassCastException.
 */
package app.rpc.feedback;

import rpc.core.model.Converter;

import com.hd.app.rpc.feedback.network.FeedbackFacade;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;

public final class ReportQuestionFunction implements Converter {
    public final ReportQuestionRequest request;

    public ReportQuestionFunction(ReportQuestionRequest request) {
        this.request = request;
    }

    @Override
    public final Object convert(Object o) {
        return ((FeedbackFacade)o).question(request);
    }
}
