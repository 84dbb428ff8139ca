/*
 * Use case that forwards a DeleteImageRequest to the UploadRepository kept by RepositoryUseCase
 * and returns its delete Observable unchanged.
 */
package com.hd.app.rpc.upload.usecase;

import app.usecase.RepositoryUseCase;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;

import io.reactivex.Observable;

public class DeleteFile extends RepositoryUseCase<DeleteImageResult, DeleteImageRequest, UploadRepository> {

    public DeleteFile(UploadRepository repository) {
        super(repository);
    }

    @Override
    public Observable<DeleteImageResult> buildUseCaseObservable(DeleteImageRequest param) {
        return repository.delete(param);
    }
}
