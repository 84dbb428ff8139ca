package app.feedback.upload;

import com.hd.app.rpc.feedback.result.ReportQuestionResult;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import app.usecase.UseCaseCallback;

/**
 * Result hooks for image upload, image delete and report submission, on top of UseCaseCallback.
 */
public interface UploadCallback extends UseCaseCallback {
    /**
     * Shows the loading dialog before a request; named apart from UseCaseCallback.onStart, which
     * an Activity would take as its lifecycle method.
     */
    void showLoading();

    void onImageUploaded(UploadImageResult result);

    void onImageDeleted(DeleteImageResult result);

    void onReportSubmitted(ReportQuestionResult result);
}
