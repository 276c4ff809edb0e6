package org.lanravio.http.frame;

import android.app.Dialog;

import com.android.volley.AuthFailureError;
import com.android.volley.HttpError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ResponseListener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求：带请求头、请求体与表单文件上传，结果交给ResponseListener
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public interface FormFileUploadingListener {
        void onUploading(long total, long current);
    }

    public static class FormHeader {
        private String name;
        private String value;

        public FormHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static class FormFile {
        private String fileName;
        private byte[] data;
        private String path;
        private String formName;
        private String mimeType = "application/octet-stream";

        public FormFile(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public FormFile(String fileName, String path) {
            this.fileName = fileName;
            this.path = path;
        }

        public void setFormName(String formName) {
            this.formName = formName;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        byte[] readData() throws IOException {
            if (data != null) {
                return data;
            }
            InputStream in = new FileInputStream(new File(path));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }

    public Dialog progressDialog;
    private ResponseListener<T> listener;
    private Map<String, String> headers = new HashMap<String, String>();
    private String bodyContentType;
    private Map<String, String> params;
    private FormHeader[] formHeaders;
    private byte[] body;
    private FormFile[] formFiles;
    private FormFileUploadingListener formFileUploadingListener;

    public Request(int method, String url, ResponseListener<T> listener) {
        super(method, url, null);
        this.listener = listener;
    }

    public void setKey(String key) {
        setTag(key);
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        }
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setFormHeader(FormHeader[] formHeaders) {
        this.formHeaders = formHeaders;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setFormFiles(FormFile[] formFiles) {
        this.formFiles = formFiles;
    }

    public void setFormFileUploadingListener(FormFileUploadingListener listener) {
        this.formFileUploadingListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType != null ? bodyContentType : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (formFiles != null && formFiles.length > 0) {
            return buildMultipartBody();
        }
        return body != null ? body : super.getBody();
    }

    // multipart/form-data，边界取自Content-Type
    private byte[] buildMultipartBody() throws AuthFailureError {
        String type = getBodyContentType();
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (formHeaders != null) {
                for (FormHeader header : formHeaders) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + header.getName()
                            + "\"\r\n\r\n" + header.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            long total = 0;
            byte[][] contents = new byte[formFiles.length][];
            for (int i = 0; i < formFiles.length; i++) {
                contents[i] = formFiles[i].readData();
                total += contents[i].length;
            }
            long current = 0;
            for (int i = 0; i < formFiles.length; i++) {
                FormFile file = formFiles[i];
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.formName
                        + "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.mimeType + "\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(contents[i]);
                out.write("\r\n".getBytes("UTF-8"));
                current += contents[i].length;
                if (formFileUploadingListener != null) {
                    formFileUploadingListener.onUploading(total, current);
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    @Override
    protected void deliverResponse(T response) {
        dismissProgress();
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        dismissProgress();
        if (listener != null) {
            listener.onError(toHttpError(error));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static HttpError toHttpError(VolleyError error) {
        if (error instanceof HttpError) {
            return (HttpError) error;
        }
        int code = HttpError.UNKNOWN_ERROR;
        if (error instanceof TimeoutError) {
            code = HttpError.TIME_OUT;
        } else if (error instanceof NoConnectionError) {
            code = HttpError.NETWORK_ERROR;
        } else if (error instanceof AuthFailureError) {
            code = HttpError.AUTH_FAILURE_ERROR;
        } else if (error instanceof ServerError) {
            code = HttpError.SERVER_ERROR;
        } else if (error instanceof ParseError) {
            code = HttpError.PARSE_ERROR;
        }
        HttpError httpError = new HttpError(code, error.getMessage(), error);
        if (error.networkResponse != null) {
            httpError.setHttpStatusCode(error.networkResponse.statusCode);
        }
        return httpError;
    }
}
