/*
 * Upload input: filePathName starts empty and fileNameKey defaults to "file" unless a caller
 * changes them.
 */
package com.hd.app.rpc.upload.request;

import com.hd.app.rpc.data.HDRequestBase;

public class UploadImageRequest extends HDRequestBase {

    /**
     * 上传文件path
     */
    public String filePathName = "";

    /**
     * 上传文件的key
     */
    public String fileNameKey = "file";
}
