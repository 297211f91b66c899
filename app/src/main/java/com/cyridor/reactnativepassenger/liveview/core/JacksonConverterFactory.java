/*
 * Adapts a Jackson 1.x ObjectMapper to Retrofit so request bodies are written as JSON and response
 * bodies are parsed from JSON. Each factory call turns the Retrofit-declared type into a Jackson
 * JavaType once and builds an ObjectWriter or ObjectReader for it, which the small converter
 * classes reuse for every call. Both factory methods return a converter for any type, so Retrofit
 * never reaches a factory registered after this one for request or response bodies.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.common.data.CommonJSONMapper;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.JavaType;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses Jackson to read
 * and write entities
 */
public class JacksonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using the shared {@link CommonJSONMapper}
     * instance for conversion.
     */
    public static JacksonConverterFactory create() {
        return create(CommonJSONMapper.get());
    }

    /**
     * Create an instance using {@code mapper} for conversion.
     */
    public static JacksonConverterFactory create(ObjectMapper mapper) {
        return new JacksonConverterFactory(mapper);
    }

    private final ObjectMapper mapper;

    private JacksonConverterFactory(ObjectMapper mapper) {
        // Fails at construction rather than on the first conversion.
        if (mapper == null) throw new NullPointerException("mapper == null");
        this.mapper = mapper;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        JavaType jType = mapper.getTypeFactory().constructType(type);
        // Writes with the declared parameter type, so a generic declaration such as List<Foo>
        // keeps its element type even though erasure hides it at runtime.
        ObjectWriter writer = mapper.writerWithType(jType);
        return new JsonRequestBodyConverter<>(writer);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        JavaType jType = mapper.getTypeFactory().constructType(type);
        // The reader is bound to the full generic return type, so readValue yields that type
        // without a class token.
        ObjectReader reader = mapper.reader(jType);
        return new JsonResponseBodyConverter<>(reader);
    }

    public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private ObjectReader reader;

        public JsonResponseBodyConverter(ObjectReader reader) {
            this.reader = reader;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // charStream decodes with the charset of the response's content type, and closing it
            // in finally releases the body even when parsing throws.
            Reader r = value.charStream();
            try {
                return reader.readValue(r);
            } finally {
                r.close();
            }

        }
    }

    public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

        private final ObjectWriter writer;

        JsonRequestBodyConverter(ObjectWriter writer) {
            this.writer = writer;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            byte[] bytes = writer.writeValueAsBytes(value);
            // writeValueAsBytes encodes as UTF-8, matching the charset declared in
            // JSON_MEDIA_TYPE.
            return RequestBody.create(JSON_MEDIA_TYPE, bytes);
        }
    }

    /**
     * Static, so it is set when the class loads, before any converter can use it, even though it
     * is declared last.
     */
    private final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
}
