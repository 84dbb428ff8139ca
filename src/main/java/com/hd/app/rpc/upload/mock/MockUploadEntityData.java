/*
 * Implements UploadRepository on top of DelayedRequestWrapper, handing the context to the
 * superclass; UploadEntityRepository names this class through getMockEntityDataCls as the
 * counterpart of NetworkUploadEntityData.
 */
package com.hd.app.rpc.upload.mock;

import android.content.Context;

import app.data.remote.DelayedRequestWrapper;
import com.hd.app.rpc.upload.UploadRepository;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import io.reactivex.Observable;

public class MockUploadEntityData extends DelayedRequestWrapper implements UploadRepository {

    public MockUploadEntityData(Context context){
        super(context);
    }

    @Override
    public Observable<UploadImageResult> upload(String params) {
        return null;
    }

    @Override
    public Observable<DeleteImageResult> delete(DeleteImageRequest params) {
        return null;
    }
}
