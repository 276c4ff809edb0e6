/*
 * Response body with the four strings that a share action needs: a thumbnail, a title, the message
 * text and a download address. It adds no paging fields. Each field is a plain String with a
 * matching getter and setter, and each stays null until its setter is called, so callers should
 * expect null for any part the reply omitted.
 */
package com.lanravio.momhelpers.api.response;

public class ShareContentResponse implements ResponseBody {
    private String app_icon;//分享内容的缩略图
    private String title;//分享标题
    private String share_msg;//分享的内容
    private String download_url;//下载网址 H5那边的URL

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_msg() {
        return share_msg;
    }

    public void setShare_msg(String share_msg) {
        this.share_msg = share_msg;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
