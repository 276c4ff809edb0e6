/*
 * Builds the parameters for a multipart file upload. The constructor turns each FileItem of a
 * RequestForUpload body into a form file, sets fixed HTTP headers, and remembers one extension in
 * fix. getRequestUrl then appends the method, the user id and that extension to the upload
 * address. getFormFiles, getHeaders and getContentType hand these parts to the HTTP layer, while
 * the GET-url, post-params and post-body hooks return null.
 */
package com.lanravio.momhelpers.api;

import org.lanravio.http.frame.Request;
import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.request.RequestForUpload;

import java.util.HashMap;
import java.util.List;

import org.lanravio.http.frame.ParamsBuilder;
import org.lanravio.http.frame.packet.ApiRequest;

public class FileUploadParamsBuilder extends ParamsBuilder {

    /**
     * The same object as the constructor argument, cast so its upload body and header can be read;
     * the cast throws ClassCastException for any other ApiRequest type.
     */
    private RequestForUpload request;
    private HashMap<String, String> header = new HashMap<String, String>();

    /**
     * Multipart boundary shared by the Content-Type header and getContentType, so both always
     * announce the same value.
     */
    private static final String BOUNDARY = "------WebKitFormBoundary8DZq9b6Fv7PiWVJy";

    private Request.FormFile[] formFiles;

    public final static String MIME_TYPE_JPG = "image/jpeg";
    public final static String MIME_TYPE_PNG = "image/png";
    public final static String MIME_TYPE_AMR = "audio/amr";
    public final static String MIME_TYPE_MP3 = "audio/mpeg";


    private String fix;

    public FileUploadParamsBuilder(ApiRequest request) {
        super(null, request);
        this.request = (RequestForUpload) request;


        header = new HashMap<String, String>();

        header.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        // Built from the user.language and user.region system properties joined by a dash; a
        // missing property is appended as the text null.
        header.put("Accept-Language", new StringBuilder().append(System.getProperty("user.language")).append("-")
                .append(System.getProperty("user.region")).toString());
        header.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
        header.put("Connection", "close");
        header.put("Accept-Encoding", "deflate");
        header.put("Charsert", "UTF-8");
        header.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

        List<FileItem> uploadFiles = this.request.getRequestBody().getFiles();
        formFiles = new Request.FormFile[uploadFiles.size()];
        for (int i = 0; i < uploadFiles.size(); i++) {
            FileItem file = uploadFiles.get(i);
            // Overwritten on each pass, so after the loop it holds the extension of the last file
            // only.
            fix = file.getFix();

            Request.FormFile formFile = null;
            // In-memory bytes take precedence, and the path is used only when getData returns
            // null. Part names count from zero, so a second png file becomes upload_file1.png.
            if (file.getData() != null) {
                formFile = new Request.FormFile("upload_file" + i + "." + file.getFix(), file.getData());
            } else {
                formFile = new Request.FormFile("upload_file" + i + "." + file.getFix(), file.getPath());
            }
            formFile.setFormName("fileUpload");
            // Only jpg, png, amr and mp3 get a MIME type here, and matching is case-sensitive, so
            // "JPG" leaves the form file's own default.
            if ("jpg".equals(fix)) {
                formFile.setMimeType(MIME_TYPE_JPG);
            } else if ("png".equals(fix)) {
                formFile.setMimeType(MIME_TYPE_PNG);
            } else if ("amr".equals(fix)) {
                formFile.setMimeType(MIME_TYPE_AMR);
            } else if ("mp3".equals(fix)) {
                formFile.setMimeType(MIME_TYPE_MP3);
            }
            formFiles[i] = formFile;
        }

        // Covers an empty file list and also a last file whose extension is null.
        if (fix == null) {
            fix = "jpg";
        }
    }

    @Override
    public String getRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constants.UPLOAD_URL));

        // With fix "png" this yields UPLOAD_URL?zmbcode=<method>&user_id=<id>&fix=png, with each
        // value appended as it is.
        urlBuilder.append("?").append("zmbcode=").append(request.getMethod()).append("&user_id=").append(request.getHeader().getUserId()).append("&fix=").append(fix);

        return urlBuilder.toString();
    }

    @Override
    public String toHttpGetUrl() {
        // Like getPostParams and getPostBody, this returns null; the upload data travels only
        // through getFormFiles.
        return null;
    }

    @Override
    public HashMap<String, String> getPostParams() {
        return null;
    }

    @Override
    public byte[] getPostBody() {
        return null;
    }


    @Override
    public Request.FormFile[] getFormFiles() {
        return formFiles;
    }

    @Override
    public Request.FormHeader[] getFormHeaders() {
        return super.getFormHeaders();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return header;
    }


    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }
}
