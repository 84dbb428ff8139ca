/*
 * Creates the feedback form's three use cases and registers each one with BasePresenter through
 * addUseCase. Upload and delete share one UploadEntityRepository, while the report uses a
 * FeedbackEntityRepository; both are built from the given context.
 */
package app.feedback.upload;

import android.content.Context;

import com.hd.app.rpc.BasePresenter;
import com.hd.app.rpc.feedback.FeedbackEntityRepository;
import com.hd.app.rpc.feedback.usecase.Question;
import com.hd.app.rpc.upload.UploadEntityRepository;
import com.hd.app.rpc.upload.usecase.DeleteFile;
import com.hd.app.rpc.upload.usecase.UploadImage;

/**
 * The feedback form's use cases: picture upload, picture delete and report submit, each
 * reporting to view.
 */
public class FeedbackPresenter extends BasePresenter {
    /**
     * The delete and report observers deliver their replies, completion and errors through this
     * view.
     */
    public final UploadCallback view;
    public final UploadImage uploadTask;
    public final DeleteFile deleteTask;
    public final Question reportTask;

    public FeedbackPresenter(Context context, UploadCallback view) {
        this.view = view;
        UploadEntityRepository uploadRepository = new UploadEntityRepository(context);
        uploadTask = new UploadImage(uploadRepository);
        deleteTask = new DeleteFile(uploadRepository);
        reportTask = new Question(new FeedbackEntityRepository(context));
        addUseCase(uploadTask);
        addUseCase(deleteTask);
        addUseCase(reportTask);
    }
}
