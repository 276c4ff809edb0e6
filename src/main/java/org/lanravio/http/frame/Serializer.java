/*
 * Converts objects to strings and back, given a reflected Type for decoding.
 */
package org.lanravio.http.frame;

import java.lang.reflect.Type;

/**
 * 序列化器
 */
public interface Serializer<T> {

    String serialize(T object);

    T deserialize(String jsonObject, Type type);
}
