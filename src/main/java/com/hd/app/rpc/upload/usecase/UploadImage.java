/*
 * Use case whose parameter is a plain file path string; buildUseCaseObservable hands it to the
 * repository's upload and returns that Observable.
 */
package com.hd.app.rpc.upload.usecase;

import app.usecase.RepositoryUseCase;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.result.UploadImageResult;

import io.reactivex.Observable;

public class UploadImage extends RepositoryUseCase<UploadImageResult, String, UploadRepository> {

    public UploadImage(UploadRepository repository) {
        super(repository);
    }

    @Override
    public Observable<UploadImageResult> buildUseCaseObservable(String param) {
        return repository.upload(param);
    }
}
