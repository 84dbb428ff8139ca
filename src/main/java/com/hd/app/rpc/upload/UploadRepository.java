/*
 * Contract for image upload and deletion: upload takes a plain file path string, delete takes a
 * DeleteImageRequest, and both return Observables of their result types.
 */
package com.hd.app.rpc.upload;

import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import io.reactivex.Observable;

public interface UploadRepository {

    Observable<UploadImageResult> upload(String params);

    Observable<DeleteImageResult> delete(DeleteImageRequest params);
}
