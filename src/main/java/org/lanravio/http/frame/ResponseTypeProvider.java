package org.lanravio.http.frame;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 接口与返回类别的表：按接口码查找响应包的类型，未登记的用默认类型
 */
public class ResponseTypeProvider {

    private static ResponseTypeProvider instance;

    private Type defaultType;
    private HashMap<String, Type> types = new HashMap<String, Type>();

    private ResponseTypeProvider() {
    }

    public static synchronized ResponseTypeProvider getInstance() {
        if (instance == null) {
            instance = new ResponseTypeProvider();
        }
        return instance;
    }

    public void setDefaultType(Type type) {
        this.defaultType = type;
    }

    public void registerResponseType(String zmbcode, Type type) {
        types.put(zmbcode, type);
    }

    public Type getApiResponseType(String zmbcode) {
        Type type = types.get(zmbcode);
        return type != null ? type : defaultType;
    }
}
