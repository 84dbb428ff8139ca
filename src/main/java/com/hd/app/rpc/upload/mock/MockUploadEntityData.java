package com.hd.app.rpc.upload.mock;

import android.content.Context;

import app.data.remote.DelayedRequestWrapper;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import d.a.e_2;

public class MockUploadEntityData extends DelayedRequestWrapper implements UploadRepository {

    public MockUploadEntityData(Context context){
        super(context);
    }

    @Override
    public e_2<UploadImageResult> upload(String params) {
        return null;
    }

    @Override
    public e_2<DeleteImageResult> delete(DeleteImageRequest params) {
        return null;
    }
}
