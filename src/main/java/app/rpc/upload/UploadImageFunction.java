/*
 * Binds an UploadImageRequest to a converter: convert casts its argument to UploadImageFacade and
 * returns upload(request); any other argument type throws ClassCastException.
 */
package app.rpc.upload;

import rpc.core.model.Converter;

import com.hd.app.rpc.upload.network.UploadImageFacade;
import com.hd.app.rpc.upload.request.UploadImageRequest;

public final class UploadImageFunction implements Converter {
    public final UploadImageRequest request;

    public UploadImageFunction(UploadImageRequest request) {
        this.request = request;
    }

    @Override
    public final Object convert(Object object) {
        return ((UploadImageFacade)object).upload(request);
    }
}
