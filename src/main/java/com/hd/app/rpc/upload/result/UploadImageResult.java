/*
 * Upload reply: HDResultBase whose data field holds an UploadImageData, null until set.
 */
package com.hd.app.rpc.upload.result;

import com.hd.app.rpc.data.HDResultBase;

public class UploadImageResult extends HDResultBase {

    public UploadImageData data;
}
