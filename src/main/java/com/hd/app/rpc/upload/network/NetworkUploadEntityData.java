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

import d.a.e_2;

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
    public e_2<UploadImageResult> upload(String filePathName) {
        UploadImageRequest request = new UploadImageRequest();
        request.filePathName = filePathName;
        return wrapper(new UploadImageFunction(request));
    }

    @Override
    public e_2<DeleteImageResult> delete(DeleteImageRequest params) {
        return wrapper(new DeleteImageFunction(params));
    }
}
