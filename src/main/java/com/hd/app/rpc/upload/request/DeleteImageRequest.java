/*
 * Form fields for deleting an uploaded image, identified by id and file_name.
 */
package com.hd.app.rpc.upload.request;

import com.hd.app.rpc.data.HDRequestBase;

public class DeleteImageRequest extends HDRequestBase {

    /**
     * 图片id
     */
    public int id;

    /**
     * 图片名
     */
    public String file_name;
}
