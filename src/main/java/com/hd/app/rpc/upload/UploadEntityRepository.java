/*
 * Upload repository built on HDBaseEntityRepository, which receives both MockUploadEntityData and
 * NetworkUploadEntityData through getMockEntityDataCls and getNetworkEntityDataCls. upload and
 * delete call the inherited entityData field and route its Observable through
 * resultObservableDoOnError before returning it, so both calls share the superclass's error
 * handling.
 */
package com.hd.app.rpc.upload;

import android.content.Context;

import com.hd.app.rpc.HDBaseEntityRepository;
import com.hd.app.rpc.upload.mock.MockUploadEntityData;
import com.hd.app.rpc.upload.network.NetworkUploadEntityData;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;

import io.reactivex.Observable;

public class UploadEntityRepository extends HDBaseEntityRepository<UploadRepository,
        NetworkUploadEntityData, MockUploadEntityData> implements UploadRepository {

    public UploadEntityRepository(Context context){
        super(context);
    }

    @Override
    public Class<MockUploadEntityData> getMockEntityDataCls() {
        return MockUploadEntityData.class;
    }

    @Override
    public Class<NetworkUploadEntityData> getNetworkEntityDataCls() {
        return NetworkUploadEntityData.class;
    }

    @Override
    public Observable<UploadImageResult> upload(String params) {
        // params is a bare file path rather than a request object; the network implementation
        // wraps it in an UploadImageRequest.
        return resultObservableDoOnError(entityData.upload(params));
    }

    @Override
    public Observable<DeleteImageResult> delete(DeleteImageRequest params) {
        return resultObservableDoOnError(entityData.delete(params));
    }
}
