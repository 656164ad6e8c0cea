/*
 * Retrofit asks the factory for one converter per API type: responseBodyConverter looks up the
 * Gson adapter for that type, and its converter reads the whole body into a string, parses it and
 * passes the result to initModel. requestBodyConverter hands everything to converter-gson built on
 * the same Gson.
 */
package com.seltanex.street.server.helper;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.seltanex.street.BigCircle.models.BigCircleTagConfig;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.server.model.BigCircleBaseServerModel;

import java.io.IOException;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converter for every API type. Request bodies are written as JSON like converter-gson does.
 * Responses are parsed with the API's Gson; then pages (BigCircleBaseServerModel), media
 * (IFeedBean) and the tag configuration (BigCircleTagConfig) get init(), which fills their derived
 * fields and which no caller runs itself. A blank body gives null.
 */
public class GsonConverterForTimeHut extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    public static GsonConverterForTimeHut create(Gson gson) {
        return new GsonConverterForTimeHut(gson);
    }

    private GsonConverterForTimeHut(Gson gson) {
        this.gson = gson;
        // Shares this Gson, so requests are written with the same settings and adapters that
        // responses are read with.
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once when Retrofit builds the converter, not on each response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Read whole so it can be tested for blankness first; an empty or
                    // whitespace-only body returns null without reaching the adapter.
                    String body = value.string();
                    if (body.trim().length() == 0) {
                        return null;
                    }
                    Object result = adapter.read(gson.newJsonReader(new StringReader(body)));
                    initModel(result);
                    return result;
                } finally {
                    // In finally so the body is released even when parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    /**
     * At most one init() runs, the first matching check in this order; null and other types are
     * left as read.
     */
    private static void initModel(Object result) {
        if (result instanceof BigCircleBaseServerModel) {
            ((BigCircleBaseServerModel) result).init();
        } else if (result instanceof IFeedBean) {
            ((IFeedBean) result).init();
        } else if (result instanceof BigCircleTagConfig) {
            ((BigCircleTagConfig) result).init();
        }
    }
}
