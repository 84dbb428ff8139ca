/*
 * Declares the two remote image endpoints: upload goes to /hdcode/upload as a file POST carrying
 * an UploadImageRequest, and delete goes to /hdcode/delFile as a form POST with a
 * DeleteImageRequest.
 */
package com.hd.app.rpc.upload.network;

import rpc.core.annotation.RemoteCall;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.request.UploadImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;
import com.hd.rpc.annotation.RequestType;

public interface UploadImageFacade {

    @RemoteCall(value = "/hdcode/upload", requestType = RequestType.FILE_POST)
    UploadImageResult upload(UploadImageRequest params);

    @RemoteCall(value = "/hdcode/delFile", requestType = RequestType.FORM_POST)
    DeleteImageResult delete(DeleteImageRequest params);
}
