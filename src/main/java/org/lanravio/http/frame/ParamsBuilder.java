package org.lanravio.http.frame;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.Name;

/**
 * 由请求包生成http请求参数
 */
public abstract class ParamsBuilder {

    /**
     * 域名映射策略：有@Name时用其值，否则用域名
     */
    public static final FieldNamingStrategy DEFAULT_STRATEGY = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            Name name = f.getAnnotation(Name.class);
            return name != null ? name.value() : f.getName();
        }
    };

    private String url;
    private ApiRequest request;

    public ParamsBuilder(String url, ApiRequest request) {
        this.url = url;
        this.request = request;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public String getRequestUrl() {
        return url;
    }

    public String toHttpGetUrl() {
        return url;
    }

    public HashMap<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    public String getContentType() {
        return null;
    }

    public HashMap<String, String> getPostParams() {
        return null;
    }

    public byte[] getPostBody() {
        return null;
    }

    public Request.FormHeader[] getFormHeaders() {
        return null;
    }

    public Request.FormFile[] getFormFiles() {
        return null;
    }
}
