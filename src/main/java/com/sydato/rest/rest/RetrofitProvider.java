/*
 * Every API it makes gets a fresh OkHttp client with two interceptors, plus a Retrofit whose call
 * adapters run guide tracking, then retries, then RxJava, with Gson for bodies. The static
 * collaborators are read when the API is created, so the setters must run before the first newApi
 * or newBuilderApi. All clients share one pair of call maps and one GuideInterceptor.
 */
package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sydato.common.presenter_utils.HandlerWrapper;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Makes the Retrofit APIs; the app sets its parts up once at start (AppStateUtil). */
public class RetrofitProvider {

    /** The Builder API root, with a final '/'. */
    public static String BASE_URL_DEFAULT;
    /** The metrics host, with a final '/'. */
    public static String MARIE_URL_DEFAULT;

    /**
     * Concurrent maps, as the adapter writes them on the calling thread while interceptors read
     * them on network threads.
     */
    private static final Map<Integer, List<Annotation>> callHashes = new ConcurrentHashMap<>();
    private static final Map<Integer, String> callGuides = new ConcurrentHashMap<>();

    /**
     * A single interceptor serves every client, so a listener added once hears of refused calls
     * from all APIs.
     */
    public static final GuideInterceptor guideInterceptor = new GuideInterceptor(callHashes, callGuides);

    private static Gson gson = new Gson();
    private static BuilderInterceptor.AppInfo appInfo;
    private static BuilderInterceptor.AuthHandler authHandler;
    private static BuilderInterceptor.RequestSigner signer;
    private static GuideCallAdapterFactory.CurrentGuideProvider currentGuideProvider;

    public static void setDefaultGson(Gson gson) {
        RetrofitProvider.gson = gson;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setAppInfo(BuilderInterceptor.AppInfo appInfo) {
        RetrofitProvider.appInfo = appInfo;
    }

    public static void setAuthHandler(BuilderInterceptor.AuthHandler authHandler) {
        RetrofitProvider.authHandler = authHandler;
    }

    public static void setSigner(BuilderInterceptor.RequestSigner signer) {
        RetrofitProvider.signer = signer;
    }

    public static void setCurrentGuideProvider(GuideCallAdapterFactory.CurrentGuideProvider currentGuideProvider) {
        RetrofitProvider.currentGuideProvider = currentGuideProvider;
    }

    public static void setHandler(HandlerWrapper handler) {
        guideInterceptor.setHandler(handler);
    }

    public static <T> T newBuilderApi(Class<T> api) {
        // BASE_URL_DEFAULT must be set first, with its final '/', since Retrofit's baseUrl rejects
        // a null and needs a trailing '/'.
        return newApi(api, BASE_URL_DEFAULT);
    }

    public static <T> T newApi(Class<T> api, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BuilderInterceptor(callHashes, authHandler, appInfo, signer))
                .addInterceptor(guideInterceptor)
                .build();

        // Retrofit asks the call adapter factories in the order they were added.
        // GuideCallAdapterFactory always answers and hands on to the next, so every call is
        // recorded before retrying and RxJava apply.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // callbacks on the main thread, as Retrofit does on a device
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(new GuideCallAdapterFactory(callHashes, callGuides, currentGuideProvider))
                .addCallAdapterFactory(new RetryCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(api);
    }
}
