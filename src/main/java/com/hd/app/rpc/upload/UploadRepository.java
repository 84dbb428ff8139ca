package com.hd.app.rpc.upload;

import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import d.a.e_2;

public interface UploadRepository {

    e_2<UploadImageResult> upload(String params);

    e_2<DeleteImageResult> delete(DeleteImageRequest params);
}
