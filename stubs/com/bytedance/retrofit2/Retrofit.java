// Stand-in for an outside HTTP library: turns an annotated interface into POST requests sent through OkHttp.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Retrofit {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Each method of the interface gives a Call for a POST built from its annotations.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // Every method called on the proxy, including toString, equals and hashCode, is routed to
        // newCall. Retrofit instead answers methods declared by Object itself, so in this stub
        // those calls fail when newCall looks for a POST annotation.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> newCall(method, args));
    }

    @SuppressWarnings("unchecked")
    private Call<Object> newCall(Method method, Object[] args) {
        String url = baseUrl;
        // A method without @POST throws a NullPointerException here. Retrofit instead rejects an
        // interface method that lacks an HTTP method annotation with an IllegalArgumentException.
        String path = method.getAnnotation(POST.class).value();
        if (!path.isEmpty()) {
            url = url.replaceAll("/+$", "") + (path.startsWith("/") ? path : "/" + path);
        }
        Request.Builder request = new Request.Builder();
        RequestBody body = null;
        FormBody.Builder form = method.isAnnotationPresent(FormUrlEncoded.class) ? new FormBody.Builder() : null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    url = (String) args[i];
                } else if (annotation instanceof HeaderList) {
                    for (Header header : (List<Header>) args[i]) {
                        request.addHeader(header.getName(), header.getValue());
                    }
                } else if (annotation instanceof Body) {
                    TypedOutput output = (TypedOutput) args[i];
                    body = RequestBody.create(output.getBytes(), MediaType.parse(output.mimeType()));
                } else if (annotation instanceof FieldMap) {
                    for (Map.Entry<String, Object> field : ((Map<String, Object>) args[i]).entrySet()) {
                        form.add(field.getKey(), String.valueOf(field.getValue()));
                    }
                }
                // @AddCommonParam: the stand-in host has no common parameters to add.
            }
        }
        if (form != null) {
            body = form.build();
        }
        Type bodyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        return new OkCall<>(request.url(url).post(body).build(), bodyType);
    }

    private static class OkCall<T> implements Call<T> {
        private final Request request;
        private final Type bodyType;

        OkCall(Request request, Type bodyType) {
            this.request = request;
            this.bodyType = bodyType;
        }

        /**
         * A 2xx body becomes raw bytes for TypedInput, otherwise Gson decodes it into the body
         * type; a body that fails to read or decode counts as a failure.
         */
        @Override
        public void enqueue(final Callback<T> callback) {
            if (callback instanceof ExpandCallback) {
                ((ExpandCallback<T>) callback).onAsyncPreRequest(new RequestBuilder());
            }
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onFailure(OkCall.this, e);
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onResponse(okhttp3.Call call, okhttp3.Response reply) {
                    SsResponse<T> response;
                    try {
                        T body = null;
                        if (reply.isSuccessful()) {
                            byte[] bytes = reply.body().bytes();
                            if (bodyType == TypedInput.class) {
                                MediaType type = reply.body().contentType();
                                body = (T) new TypedByteArray(type == null ? null : type.toString(), bytes);
                            } else {
                                body = gson.fromJson(new String(bytes, StandardCharsets.UTF_8), bodyType);
                            }
                        }
                        response = new SsResponse<>(new com.bytedance.retrofit2.client.Response(reply.code(), reply.message()), body);
                    } catch (Exception e) {
                        callback.onFailure(OkCall.this, e);
                        return;
                    } finally {
                        reply.close();
                    }
                    if (callback instanceof ExpandCallback) {
                        ((ExpandCallback<T>) callback).onAsyncResponse(OkCall.this, response);
                    }
                    callback.onResponse(OkCall.this, response);
                }
            });
        }
    }
}
