/*
 * Binds a DeleteImageRequest to a converter: convert casts its argument to UploadImageFacade and
 * returns delete(request); any other argument type throws ClassCastException.
 */
package app.rpc.upload;

import rpc.core.model.Converter;

import com.hd.app.rpc.upload.network.UploadImageFacade;
import com.hd.app.rpc.upload.request.DeleteImageRequest;

public final class DeleteImageFunction implements Converter {
    public final DeleteImageRequest request;

    public DeleteImageFunction(DeleteImageRequest request) {
        this.request = request;
    }

    @Override
    public final Object convert(Object object) {
        return ((UploadImageFacade)object).delete(request);
    }
}
