/*
 * Payload of a successful upload, carried in UploadImageResult.data; the string fields start null,
 * while id and size start at 0.
 */
package com.hd.app.rpc.upload.result;

public class UploadImageData {

    public String fix;

    /**
     * 图片地址
     */
    public String url;

    /**
     * 图片原名
     */
    public String originName;

    /**
     * 图片地址带域名
     */
    public String http_urls;

    /**
     * 图片id
     */
    public int id;

    /**
     * 图片名
     */
    public String name;

    /**
     * 图片大小
     */
    public int size = 0;
}
