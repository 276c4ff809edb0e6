/*
 * Wraps a Gson instance configured with a caller-supplied field naming strategy and custom
 * adapters for int, float and double, in both primitive and boxed form. On reading, the adapters
 * accept JSON null and turn numbers that do not parse into JsonSyntaxException. On writing, they
 * emit each number as a JSON string. serialize and deserialize delegate straight to that Gson
 * instance.
 */
package com.lanravio.momhelpers.api;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

import org.lanravio.http.frame.ParamsBuilder;
import org.lanravio.http.frame.Serializer;
import org.lanravio.http.frame.packet.ApiPacket;

public class JsonSerializer<T> implements Serializer<T> {

    private Gson gson;

    /**
     * Shared instance for ApiPacket objects, using ParamsBuilder.DEFAULT_STRATEGY for field names.
     */
    public static final JsonSerializer<ApiPacket> DEFAULT = new JsonSerializer<ApiPacket>(ParamsBuilder.DEFAULT_STRATEGY);

    public JsonSerializer(FieldNamingStrategy strategy) {

        // nextInt rejects a value with a fractional part such as 1.5 by throwing
        // NumberFormatException, which is rethrown as JsonSyntaxException; a quoted "12" is still
        // read as 12.
        TypeAdapter<Number> integerAdapter = new TypeAdapter<Number>() {
            @Override
            public Number read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    return (in.nextInt());
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }

            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                // out.value(String) writes a quoted string, so 3 becomes "3"; a null value becomes
                // JSON null.
                out.value(value == null ? null : String.valueOf(value));
            }
        };
        TypeAdapter<Number> doubleAdapter = new TypeAdapter<Number>() {
            @Override
            public Number read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    return (in.nextDouble());
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }

            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value == null ? null : String.valueOf(value));
            }
        };
        TypeAdapter<Number> floatAdapter = new TypeAdapter<Number>() {
            @Override
            public Number read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    // The value is read as a double and narrowed, so 0.1 becomes the nearest
                    // float, about 0.100000001.
                    return ((float) in.nextDouble());
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }

            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value == null ? null : String.valueOf(value));
            }
        };
        // Each adapter is registered for the primitive and for the boxed class, because Gson looks
        // them up separately; Long and other number types keep Gson's defaults.
        gson = new GsonBuilder().setFieldNamingStrategy(strategy)
                .registerTypeAdapter(Integer.TYPE, integerAdapter)
                .registerTypeAdapter(Integer.class, integerAdapter)
                .registerTypeAdapter(Float.TYPE, floatAdapter)
                .registerTypeAdapter(Float.class, floatAdapter)
                .registerTypeAdapter(Double.TYPE, doubleAdapter)
                .registerTypeAdapter(Double.class, doubleAdapter)
                .create();
    }

    @Override
    public String serialize(T apiPacket) {
        return gson.toJson(apiPacket);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(String result, Type type) {
        // Unchecked cast: the caller must pass a type whose result is assignable to T, otherwise
        // the ClassCastException surfaces where the value is used.
        return (T) gson.fromJson(result, type);
    }
}
