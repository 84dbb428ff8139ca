/*
 * Reply to an image deletion: HDResultBase plus a string data field.
 */
package com.hd.app.rpc.upload.result;

import com.hd.app.rpc.data.HDResultBase;

public class DeleteImageResult extends HDResultBase {

    /**
     * 删除回复
     */
    public String data;
}
