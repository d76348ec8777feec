/*
 * Sits in each client's OkHttp chain. When a response comes back with 403, it looks up what
 * GuideCallAdapterFactory stored for the request under the same requestKey. It then calls each
 * listener with the guide's product identifier and the annotations.
 */
package com.sydato.rest.rest;

import com.sydato.common.presenter_utils.HandlerWrapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Tells its listeners when a guide call that needs permissions ({@link UsesGuidePermissions}) is refused. */
public class GuideInterceptor implements Interceptor {

    public interface OnForbiddenRequestListener {
        void onForbiddenRequest(String productIdentifier, List<Annotation> annotations);
    }

    private final Map<Integer, List<Annotation>> callHashes;
    private final Map<Integer, String> callGuides;
    /**
     * Copy-on-write, so listeners can be added from any thread while a response is being reported.
     */
    private final List<OnForbiddenRequestListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * While set, listeners are called through the handler instead of on the network thread.
     */
    private HandlerWrapper handler;

    public GuideInterceptor(Map<Integer, List<Annotation>> callHashes, Map<Integer, String> callGuides) {
        this.callHashes = callHashes;
        this.callGuides = callGuides;
    }

    void setHandler(HandlerWrapper handler) {
        this.handler = handler;
    }

    public void addOnForbiddenRequestListener(OnForbiddenRequestListener listener) {
        listeners.add(listener);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request is always sent first; the interceptor only reads the response and returns it
        // unchanged.
        Response response = chain.proceed(request);

        if (response.code() == 403) {
            int key = GuideCallAdapterFactory.requestKey(request);
            final List<Annotation> annotations = callHashes.get(key);
            final String productIdentifier = callGuides.get(key);
            // All three must hold: a call with no recorded annotations, made with no guide open,
            // or without @UsesGuidePermissions is not reported.
            if (annotations != null && productIdentifier != null && usesGuidePermissions(annotations)) {
                for (final OnForbiddenRequestListener listener : listeners) {
                    Runnable notify = () -> listener.onForbiddenRequest(productIdentifier, annotations);
                    if (handler != null) {
                        handler.post(notify);
                    } else {
                        notify.run();
                    }
                }
            }
        }
        return response;
    }

    private static boolean usesGuidePermissions(List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof UsesGuidePermissions) {
                return true;
            }
        }
        return false;
    }
}
