/*
 * Runs the OAuth 1.0a sign-in against the configured host with its own twitter4j instance.
 * showCustomTab fetches a request token off the main thread and keeps it. It then shows a
 * SignInFragment on the authenticate page, which waits for the oauth_verifier parameter.
 * getCredentials later exchanges that verifier and the stored token for an access token.
 * getAuthenticationUrl and getCredentials both read requestToken, so they depend on showCustomTab
 * having stored it first.
 */
package com.sydato.android.controller;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.OAuth1Credentials;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.Settings;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/** Signs in with a Twitter account: Twitter's OAuth 1.0a page in a custom tab, its verifier exchanged for a token. */
public class TwitterProvider extends CustomTabBasedProvider {

    /** where Twitter's page sends the user back to: an activity that hands the URI to the {@link SignInFragment} */
    public static final String CALLBACK_HOST = "oauth";

    /**
     * Base URL from Settings: both token endpoints and the authenticate page are built on it, so
     * every step talks to the same server.
     */
    private final String host;
    private final Twitter twitter;
    private RequestToken requestToken;

    public TwitterProvider(FragmentActivity activity) {
        super(activity);
        host = Settings.getTwitterHost(activity);
        twitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(activity.getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(activity.getString(R.string.twitter_consumer_secret))
                .setOAuthRequestTokenURL(host + "/oauth/request_token")
                .setOAuthAccessTokenURL(host + "/oauth/access_token")
                .build()).getInstance();
    }

    @Override
    public String getProvider() {
        return "twitter";
    }

    @Override
    protected void showCustomTab(ProviderListener listener) {
        // Gives a callback such as {app_scheme}://oauth/twitter, sent with the request-token
        // request so the page redirects back into the app.
        String callback = activity.getString(R.string.app_scheme) + "://" + CALLBACK_HOST + "/" + getProvider();
        // Fetching the request token is network I/O, so it runs on the io scheduler. The result is
        // handled on the main thread because it shows a fragment. Any failure is reported as
        // NETWORK_ERROR with the throwable's message.
        Single.fromCallable(() -> twitter.getOAuthRequestToken(callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    requestToken = token;
                    fragment = SignInFragment.newInstance(getAuthenticationUrl(), "oauth_verifier");
                    fragment.show((FragmentActivity) activity, this);
                }, throwable -> listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, throwable.getMessage()));
    }

    @Override
    protected String getAuthenticationUrl() {
        // not requestToken.getAuthenticationURL(): that reads twitter4j's global configuration, not this one
        return host + "/oauth/authenticate?oauth_token=" + requestToken.getToken();
    }

    @Override
    protected Credentials getCredentials(String verifier) throws TwitterException {
        // Blocking network call; it throws TwitterException when the token or verifier is refused.
        AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
        return new OAuth1Credentials(token.getToken(), token.getTokenSecret(), null);
    }
}
