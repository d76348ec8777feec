package com.sydato.android.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.HashMap;
import java.util.Map;

/** Loads pages in web views; those of the app's back end get the signed-in user's token. */
public final class WebViewUtil {

    private WebViewUtil() {
    }

    /** Whether the page is the back end's. */
    public static boolean shouldIncludeJwt(String url) {
        // Compares hosts only, ignoring case. A URL without a host never gets the token.
        String host = Uri.parse(url).getHost();
        return host != null && RetrofitProvider.BASE_URL_DEFAULT != null
                && host.equalsIgnoreCase(Uri.parse(RetrofitProvider.BASE_URL_DEFAULT).getHost());
    }

    public static void loadWithJwt(WebView webView, String url) {
        // A fresh map, since the token is put into the map passed in.
        loadWithJwt(webView, url, new HashMap<>());
    }

    public static void loadWithJwt(WebView webView, String url, Map<String, String> headers) {
        String jwt = BaseSessionState.getInstance().getData();
        // The token goes in as the raw Authorization value. With no token stored, nothing is
        // added.
        if (shouldIncludeJwt(url) && !TextUtils.isEmpty(jwt)) {
            headers.put("Authorization", jwt);
        }
        webView.loadUrl(url, headers);
    }
}
