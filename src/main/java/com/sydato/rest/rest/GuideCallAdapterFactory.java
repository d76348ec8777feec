/*
 * Wraps whichever call adapter Retrofit would pick next. When a call is adapted, it files the
 * method's annotations and the open guide's product identifier in two maps shared with the
 * interceptors, keyed by requestKey.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Notes, for each request that an API call makes, the call's annotations and the guide open when it was made,
 * so the interceptors can tell what kind of call a request is.
 */
public class GuideCallAdapterFactory extends CallAdapter.Factory {

    public interface CurrentGuideProvider {
        boolean hasGuide();

        String getCurrentProductIdentifier();
    }

    private final Map<Integer, List<Annotation>> callHashes;
    /**
     * Holds an entry only for calls made while a guide was open.
     */
    private final Map<Integer, String> callGuides;
    private final CurrentGuideProvider currentGuideProvider;

    public GuideCallAdapterFactory(Map<Integer, List<Annotation>> callHashes, Map<Integer, String> callGuides,
                                   CurrentGuideProvider currentGuideProvider) {
        this.callHashes = callHashes;
        this.callGuides = callGuides;
        this.currentGuideProvider = currentGuideProvider;
    }

    /**
     * Keys on URL plus method, so two calls to the same URL with the same method share a key, and
     * the later call's entry overwrites the earlier one.
     */
    static int requestKey(Request request) {
        return (request.url() + request.method()).hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public CallAdapter<?, ?> get(Type returnType, final Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<Object, Object> next =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        final List<Annotation> annotationList = Arrays.asList(annotations);

        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                int key = requestKey(call.request());
                callHashes.put(key, annotationList);
                if (currentGuideProvider != null && currentGuideProvider.hasGuide()) {
                    callGuides.put(key, currentGuideProvider.getCurrentProductIdentifier());
                } else {
                    // Removing clears any entry left by an earlier call with the same key, which
                    // would otherwise tag this guide-less call with an old guide.
                    callGuides.remove(key);
                }
                // The next adapter still does the real adapting, so the call's return type is
                // unchanged.
                return next.adapt(call);
            }
        };
    }
}
