/*
 * Network-backed UploadRepository over UploadImageFacade: getFacadeClass gives the superclass the
 * facade interface, and each call builds a function object that the inherited wrapper turns into
 * an Observable. upload adapts the plain path into a new UploadImageRequest whose fileNameKey
 * keeps its default "file", while delete passes its request through unchanged.
 */
package com.hd.app.rpc.upload.network;

import android.content.Context;

import app.rpc.upload.DeleteImageFunction;
import app.rpc.upload.UploadImageFunction;
import app.data.remote.BaseNetworkService;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.request.UploadImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import io.reactivex.Observable;

public class NetworkUploadEntityData extends BaseNetworkService<UploadImageFacade> implements UploadRepository {
    public static final int ZERO = 0;

    public NetworkUploadEntityData(Context context){
        super(context);
    }

    @Override
    public Class<UploadImageFacade> getFacadeClass() {
        return UploadImageFacade.class;
    }

    @Override
    public Observable<UploadImageResult> upload(String filePathName) {
        UploadImageRequest request = new UploadImageRequest();
        request.filePathName = filePathName;
        return wrapper(new UploadImageFunction(request));
    }

    @Override
    public Observable<DeleteImageResult> delete(DeleteImageRequest params) {
        return wrapper(new DeleteImageFunction(params));
    }
}
