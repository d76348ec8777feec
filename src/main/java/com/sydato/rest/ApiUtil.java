/*
 * Turns a legacy API interface into a dynamic proxy. Each method call becomes one blocking OkHttp
 * POST, with headers from ApiUtils, @Field arguments as form fields, @Header arguments as extra
 * headers, and the path taken from the method's @POST.
 */
package com.sydato.rest;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import support_retrofit.http.Field;
import support_retrofit.http.Header;
import support_retrofit.http.POST;

/**
 * The legacy APIs (written with the support_retrofit annotations): each call is sent on the calling thread, as a
 * form to the API host with the app's headers, and returns the answer (a JSONObject, or read by Gson); a failed call
 * throws.
 */
public class ApiUtil {

    /**
     * One client is shared by all proxies, so they reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static Gson gson = new Gson();

    public static void init(Gson gson) {
        ApiUtil.gson = gson;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newApi(Context context, Class<T> api) {
        // The application context is kept rather than the caller's, so a long-held proxy does not
        // keep an Activity alive.
        Context appContext = context.getApplicationContext();
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                (proxy, method, args) -> call(appContext, method, args));
    }

    private static Object call(Context context, Method method, Object[] args) throws Exception {
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : ApiUtils.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        FormBody.Builder form = new FormBody.Builder();
        Annotation[][] parameters = method.getParameterAnnotations();
        for (int i = 0; i < parameters.length; i++) {
            for (Annotation annotation : parameters[i]) {
                // A null argument is left out of the form and the headers entirely, rather than
                // sent as the text null.
                if (args[i] == null) {
                    continue;
                }
                if (annotation instanceof Field) {
                    form.add(((Field) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Header) {
                    // A @Header argument set here replaces an app header of the same name, since
                    // request.header replaces rather than adds.
                    request.header(((Header) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        // Each method must carry @POST. Its value is appended to the host, whose trailing '/'
        // Settings has already removed.
        request.url(Settings.getAPIHost(context) + method.getAnnotation(POST.class).value()).post(form.build());
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + ": " + body);
            }
            return method.getReturnType() == JSONObject.class ? new JSONObject(body) : gson.fromJson(body, method.getGenericReturnType());
        }
    }
}
