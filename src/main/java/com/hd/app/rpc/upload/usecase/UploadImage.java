package com.hd.app.rpc.upload.usecase;

import app.usecase.RepositoryUseCase;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.result.UploadImageResult;

import d.a.e_2;

public class UploadImage extends RepositoryUseCase<UploadImageResult, String, UploadRepository> {

    public UploadImage(UploadRepository repository) {
        super(repository);
    }

    @Override
    public e_2<UploadImageResult> buildUseCaseObservable(String param) {
        return repository.upload(param);
    }
}
