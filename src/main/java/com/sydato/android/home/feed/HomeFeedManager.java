/*
 * Holds one home feed repository for the whole process, built on the first request. Network
 * requests go through the Retrofit-based fetcher and offline requests through the no-network
 * fetcher. Results are kept in an in-memory cache under a permanent policy. Work runs on the IO
 * scheduler and results arrive on the main thread. Errors go to the crash logger together with
 * whether a user and a session token are present. Instance fields are set in the constructor, but
 * the static getRepository does not use them.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.repository.InMemoryCache;
import com.sydato.repository.MemoryPolicy;
import com.sydato.repository.Repository;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeFeedManager {

    /**
     * Static, so every caller shares this one repository and its cache for the life of the
     * process.
     */
    private static Repository<HomeKey, HomeFeedItem> repository;
    
    private final Context context; 
    private final HomeFeedApi api;
    private final String APP_UID;     
    
    public HomeFeedManager(Context context) {
        this.context = context;
        this.APP_UID = context.getResources().getString(R.string.app_uid);
        this.api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);
    }
    
    /**
     * Only the first call's context reaches the no-network fetcher. Later calls ignore their
     * context and return the same instance.
     */
    public static Repository<HomeKey, HomeFeedItem> getRepository(Context context) {
        if (HomeFeedManager.repository == null) {
            HomeFeedManager.repository = new Repository.Builder<HomeKey, HomeFeedItem>()
                    .networkFetcher(new HomeFeedFetcher(RetrofitProvider.newBuilderApi(HomeFeedApi.class)))
                    .noNetworkFetcher(new HomeFeedNoNetworkFetcher(context))
                    .persistWith(new InMemoryCache<>())
                    .cachePolicy(new MemoryPolicy.Permanent())
                    .observeOn(AndroidSchedulers.mainThread())
                    .executeOn(Schedulers.io())
                    .cacheOn(Schedulers.io())
                    .exceptionHandler(e -> {
                        // The flags are set before the exception is logged so the report carries
                        // the login and token state at the time of the error.
                        CrashLogger.setBool("USER_LOGGED_IN", GlobalsUtil.CURRENT_USER != null);
                        CrashLogger.setBool("USER_HAS_TOKEN", BaseSessionState.getInstance().hasData());
                        CrashLogger.logException(e);
                    })
                    .build();
        }
        
        return HomeFeedManager.repository;
    }
    
}
