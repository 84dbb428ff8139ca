/*
 * Plain holder for one download: target file, source URL, listener and an owner object.
 */
package app.update.download;

public class DownloadTask {

    //文件保存路径
    public String savePath;

    //文件下载的URL地址
    public String url;

    //下载回调对象，用于更新下载进度，以及下载状况
    public DownloadListener listener;

    public Object owner;
}
