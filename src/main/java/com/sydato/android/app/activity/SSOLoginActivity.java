/*
 * Runs a single-sign-on login inside a WebView and turns the token it finds into a signed-in user.
 * The activity clears cookies and loads the URL passed in its intent. After each page finishes, it
 * runs a script that pulls the `{...}` text out of the page body, or on older devices receives
 * that text through a JavaScript bridge. If that text parses to a non-empty jwt, the token is used
 * to request the user profile. A successful profile response signs the user in through
 * AppStateUtil and finishes with RESULT_OK. Without a connection, a no-network view with a retry
 * button replaces the WebView.
 */
package com.sydato.android.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.android.app.dialog.SSOAuthDialogCreator;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.util.AnimationUtil;
import com.sydato.util.NetworkUtil;
import com.sydato.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOLoginActivity extends ObservableActivity {
    /**
     * Boolean extra set to true on the result intent after sign-in, so callers of startForResult
     * can check it.
     */
    public static final String SUCCESSFUL_LOGIN = "SUCCESSFUL_LOGIN";
    private WebView webView;
    private String url;
    private Toolbar toolbar;
    private String title;

    /**
     * Greedy regex running from the first '{' to the last '}' of the body's innerHTML; pop()
     * returns the captured group, so a body of `x{"jwt":"a"}y` yields `{"jwt":"a"}`.
     */
    private String regexJsonPattern;
    private View loadingView;

    private View noNetworkView;
    private ComponentEmptyState noNetworkEmptyState;
    private ComponentButton enableNetworkButton;

    private AccountApi accountApi;
    /**
     * Written on the UI thread in handleJsonResponse just before fetchUserProfile sends it.
     */
    private String jwt;

    /**
     * Needs SpacesManager to have a current space, since its SSO URL is read immediately.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(makeIntent(activity, SpacesManager.get().getCurrentSpace().getSsoUrl()), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, String url) {
        activity.startActivityForResult(makeIntent(activity, url), requestCode);
    }

    /**
     * A fragment with no activity starts nothing and gets no result.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.startActivityFromFragment(fragment, makeIntent(activity, SpacesManager.get().getCurrentSpace().getSsoUrl()), requestCode);
        }
    }

    /**
     * No result reaches the caller here; NEW_TASK allows a non-Activity context, and the other
     * flags reuse an instance already on the stack.
     */
    public static void start(Context context) {
        Intent intent = makeIntent(context, SpacesManager.get().getCurrentSpace().getSsoUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * The "url" and "title" extras are read back in onCreate; the title is always the LOG_IN
     * string.
     */
    public static Intent makeIntent(Context context, String ssoUrl) {
        Intent intent = new Intent(context, SSOLoginActivity.class);
        intent.putExtra("url", ssoUrl);
        intent.putExtra("title", context.getString(R.string.LOG_IN));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        regexJsonPattern = "RegExp('({.*})').exec(document.getElementsByTagName('body')[0].innerHTML).pop()";
        setContentView(R.layout.activity_webview);
        loadingView = findViewById(R.id.loadingView);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // An empty URL opens the failure dialog, which finishes the activity only when OK is
        // tapped; the setup below still runs.
        if (TextUtils.isEmpty(url)) {
            showErrorAndFinish();
        }

        title = intent.getStringExtra("title");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        webView = (WebView) findViewById(R.id.webView);
        noNetworkView = findViewById(R.id.noNetworkView); // This is the view that gets displayed in case there is no network connection.
        noNetworkEmptyState = (ComponentEmptyState) findViewById(R.id.emptyWifiView);
        enableNetworkButton = (ComponentButton) findViewById(R.id.enableNetworkButton);

        // Connectivity is checked again on every tap, so the retry either redraws the empty state
        // or starts a fresh load.
        enableNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getApplicationContext()) == false)  {
                    // Marking the view as drawable and invalidating it forces a redraw before the
                    // fade-in repeats.
                    noNetworkView.setWillNotDraw(false);
                    noNetworkView.invalidate();
                    loadNoNetworkView();
                } else {
                    loadWebViewAndPerformSSOAuth ();
                }
            }
        });

        if (NetworkUtil.isNetworkAvailable(getApplicationContext()) == false)  {
            loadNoNetworkView();
        } else {
            loadWebViewAndPerformSSOAuth ();
        }

        // Used only by fetchUserProfile, which runs after an asynchronous page load.
        accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
    }

    /**
     * Fades the empty state in over 600 ms and hides both the WebView and the spinner.
     */
    private void loadNoNetworkView() {
        noNetworkView.setVisibility(View.VISIBLE);
        AnimationUtil.fadeIn(noNetworkView, 600);
        noNetworkEmptyState.setTitle(getString(R.string.SSO_NO_INTERNET_TEXT));
        webView.setVisibility(View.GONE);

        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call applies the settings again, wipes cookies and reloads the URL, so a retry starts a
     * new session with no earlier login cookies.
     */
    protected void loadWebViewAndPerformSSOAuth () {
        noNetworkView.setVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Before KitKat there is no evaluateJavascript, so pages must hand their body text to
        // showHTML through the object registered under this name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.addJavascriptInterface(new SSOJavaScriptHelperInterface(), "GUIDEBOOKSAML");
        }

        // Newer APIs remove cookies asynchronously and flush to persist; older ones go through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(title)) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    getSupportActionBar().setTitle(view.getTitle());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // The callback receives the result JSON-encoded, so a match arrives quoted
                    // with escaped quotes, such as `"{\"jwt\":\"a\"}"`; a missing value arrives as
                    // `null`.
                    view.evaluateJavascript(
                            "(function() { return " + regexJsonPattern + "; })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String json) {
                                    handleJsonResponse(json);
                                    // Gets the raw script result, not the cleaned-up string.
                                    closeWebViewDocument(view, url, json);
                                }});
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Here `url` is the field, so only a failure of the starting URL shows the dialog;
                // errors from later pages or resources are ignored.
                if (failingUrl.equals(url)) {
                    showErrorAndFinish();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
                // Cancelling aborts the challenge and closes the activity; submitting retries the
                // request with the entered credentials.
                SSOAuthDialogCreator.create(view.getContext(), new SSOAuthDialogCreator.Listener() {
                    @Override
                    public void onCancel() {
                        handler.cancel();
                        finish();
                    }

                    @Override
                    public void onSubmit(String username, String password) {
                        handler.proceed(username, password);
                    }
                }).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default result is false, so the WebView itself loads every navigation.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerr) {
                // Forwards to the older overload so both API levels share the starting-URL check.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), request.getUrl().toString());
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The only ways out are the toolbar home button, cancelling the auth dialog or the OK button
     * of the error dialog.
     */
    @Override
    public void onBackPressed() {
        // Intentionally blank to disable back button
    }

    private void handleJsonResponse(String json) {
        // Skips empty results, the literal `null` produced when the script returns nothing, and
        // anything of three characters or fewer.
        if (!TextUtils.isEmpty(json) && !json.equalsIgnoreCase("null") && json.length()>3) {
            // Removing every backslash undoes the JSON-string escaping; backslashes inside values
            // are removed too.
            json = json.replace("\\", "");

            // Removes one quote at each end: `"{\"jwt\":\"a\"}"` becomes `"{"jwt":"a"}"`, then
            // `{"jwt":"a"}`.
            if (json.startsWith("\"") && json.length() > 2) {
                json = json.substring(1);
            }
            if (json.endsWith("\"") && json.length() > 2 ) {
                json = json.substring(0, json.length() - 1);
            }

            Gson gson = new GsonBuilder().create();
            try {
                // Unparseable text only prints a stack trace, and the user stays on the page.
                final SSOLoginResponse response = gson.fromJson(json, SSOLoginResponse.class);
                if (!TextUtils.isEmpty(response.jwt)) {
                    // showHTML is called on a WebView background thread, so the token and the view
                    // calls are moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jwt = response.jwt;
                            // Clearing history and cache drops the login pages before the profile
                            // request.
                            webView.clearHistory();
                            webView.clearCache(true);
                            fetchUserProfile();
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a URL containing format=json that yielded an empty result, the document is opened and
     * closed to blank the page.
     */
    private void closeWebViewDocument(WebView view, String url, String json) {
        if (url.contains("format=json") && json.isEmpty()) {
            view.loadUrl("javascript:document.open();javascript:document.close();");
        }
    }

    /**
     * Retrofit delivers these callbacks on the main thread, so they can touch views directly.
     */
    private void fetchUserProfile() {
        loadingView.setVisibility(View.VISIBLE);
        new View(SSOLoginActivity.this).setVisibility(View.GONE);

        accountApi.getUserProfile(jwt).enqueue(new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(Call<GetUserProfileResponse> call, Response<GetUserProfileResponse> response) {
                loadingView.setVisibility(View.GONE);

                // Sign-in needs a 2xx response with a body; the activity's own intent is reused as
                // the result, so it also carries the url and title extras.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GetUserProfileResponse getUserProfileResponse = response.body();
                        AppStateUtil.onUserSignedIn(jwt, getUserProfileResponse.getUserProfileData().getUser(), getApplicationContext());
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra(SUCCESSFUL_LOGIN, true);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        ToastUtil.showToastBottom(SSOLoginActivity.this, R.string.ERROR);
                    }
                } else {
                    // A 400 shows the failure dialog and also a toast; any other non-2xx code only
                    // shows a toast and leaves the activity open.
                    if (response.code() == 400) {
                        showErrorAndFinish();
                    }
                    ToastUtil.showToastBottom(SSOLoginActivity.this, R.string.ERROR_CHECK_CONNECTION);
                }
            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
                // On a transport failure the spinner is hidden and the user stays on the current
                // page.
                loadingView.setVisibility(View.GONE);
                ToastUtil.showToastBottom(SSOLoginActivity.this, R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }

    private void showErrorAndFinish() {
        // The activity finishes only from the OK button's handler.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.WEB_VIEW_LOAD_FAILURE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Gson target; only the "jwt" key is read and any other keys are ignored.
     */
    private class SSOLoginResponse {

        @SerializedName("jwt")
        String jwt;
    }

    /**
     * Bridge for pre-KitKat devices; it applies the same empty and `null` checks, then uses the
     * shared parsing path.
     */
    class SSOJavaScriptHelperInterface {

        @JavascriptInterface
        public void showHTML(String json) {
            if (!TextUtils.isEmpty(json) && !json.equalsIgnoreCase("null")) {
                handleJsonResponse(json);
            }
        }

    }
}
