package com.hd.app.rpc.upload.usecase;

import app.usecase.RepositoryUseCase;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;

import d.a.e_2;

public class DeleteFile extends RepositoryUseCase<DeleteImageResult, DeleteImageRequest, UploadRepository> {

    public DeleteFile(UploadRepository repository) {
        super(repository);
    }

    @Override
    public e_2<DeleteImageResult> buildUseCaseObservable(DeleteImageRequest param) {
        return repository.delete(param);
    }
}
