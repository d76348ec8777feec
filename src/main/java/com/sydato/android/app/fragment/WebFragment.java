/*
 * Shows web content inside a guide screen, using a source taken from the fragment arguments.
 * onCreateView reads those arguments and sets up the WebView. It then either hands a PDF to
 * another app, loads an absolute URL through WebViewUtil.loadWithJwt, or loads a file path
 * relative to a guide bundle. The inner WebViewClient checks each navigation: it routes phone,
 * mail, map, intent and app-internal links to other apps, applies the guide's domain allow list,
 * and handles "+ext" and "+new" scheme suffixes. After each page finishes, it injects a global
 * Guidebook JavaScript object. The chrome client and onActivityResult share uploadHandler, and the
 * fragment reloads whenever an attendee-data event arrives on the EventBus.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.dialog.SSOAuthDialogCreator;
import com.sydato.android.attendance.util.AttendeeDataInterface;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.util.WebFragmentUploadHandler;
import com.sydato.android.util.WebViewUtil;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DeviceUtil;
import com.sydato.util.StringUtil;
import com.sydato.util.UriUtil;
import com.sydato.util.router.UriLauncher;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends GuideFragment {

    /**
     * Request code that onActivityResult matches to route a file chooser result back to
     * uploadHandler.
     */
    public static final int FILE_SELECTED_REQUEST_CODE = 4;
    /**
     * Bundle key for the vertical scroll offset, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String SCROLL_POSITION = "scrollPosition";

    private WebView webView;
    private ImageView back;
    private ImageView forward;
    private ImageView refresh;
    private ProgressBar loading;
    private LinearLayout navLayout;
    private View openPdfButton;

    public final static String DATA_SOURCE_KEY = "dataSource";
    public final static String GUIDE_ID_KEY = "guideId";
    public final static String TOOLBAR_CONFIG_KEY = "toolBarConfig";
    /**
     * Argument key used as the fallback source when no "dataSource" argument is present.
     */
    public static String ENCODED_FRAGMENT = "KEY_ENCODED_FRAGMENT";
    /**
     * handleExtras indexes values() with the parsed argument, so declaration order sets the
     * mapping: "0" gives NEVER_SHOW and "1" gives ON_ACTION_SHOW. An index of 3 or more throws
     * ArrayIndexOutOfBoundsException, and text that is not a number throws NumberFormatException.
     */
    public enum ToolbarConfig {
        NEVER_SHOW(0),
        ON_ACTION_SHOW(1),
        ALWAYS_SHOW(2);

        private final int value;

        ToolbarConfig(int value) {
            this.value = value;
        }
    }
    private String dataSource;
    /**
     * Set to true by the first navigation that gets past the interception checks in
     * shouldOverrideUrlLoading; it only affects the toolbar under ON_ACTION_SHOW.
     */
    private boolean actionTaken = false;
    private ToolbarConfig toolbarConfig = ToolbarConfig.ALWAYS_SHOW;
    private int guideId;
    private boolean shouldOpenExternalBrowser;
    /**
     * When true, adds device ID and account email headers to the first load and identity fields to
     * the injected Guidebook object.
     */
    private boolean revealIdentity;

    /**
     * Created for each file chooser request, replacing any earlier one, and cleared once its
     * result is delivered.
     */
    private WebFragmentUploadHandler uploadHandler;


    /**
     * Must run before every other setup step, since all later steps use these view fields.
     */
    private void bindView(View view) {
        back = (ImageView) view.findViewById(R.id.backButton);
        back.setOnClickListener(v -> {
            setupNavButtons();
            webView.goBack();
        });

        forward = (ImageView) view.findViewById(R.id.forwardButton);
        forward.setOnClickListener(v -> onForwardPressed());

        refresh = (ImageView) view.findViewById(R.id.refreshButton);
        refresh.setOnClickListener(v -> onRefreshPressed());

        openPdfButton = view.findViewById(R.id.openPdfButton);
        openPdfButton.setOnClickListener(v->onOpenPDFPressed());

        webView = (WebView) view.findViewById(R.id.webviewDisplay);
        loading = (ProgressBar) view.findViewById(R.id.busyIndicator);
        navLayout = (LinearLayout) view.findViewById(R.id.navLayout);

    }

    private void enableCookies() {
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().acceptThirdPartyCookies(webView);
    }

    private String getUrlWithScheme(String url, int schemeIndex) {
        return url.substring(0, schemeIndex) + url.substring(schemeIndex+4);
    }

    /**
     * Flag arguments arrive as strings and go through Boolean.parseBoolean, so a missing or
     * non-"true" value gives false. guideId defaults to -1, and with no arguments at all every
     * field keeps its default.
     */
    private void handleExtras() {
        Bundle args = getArguments();
        if (args == null) return;

        shouldOpenExternalBrowser = Boolean.parseBoolean(args.getString("openInNewTab"));
        guideId = args.getInt("guideId", -1);
        actionTaken = Boolean.parseBoolean(args.getString("actionTaken"));
        revealIdentity = Boolean.parseBoolean(args.getString("revealIdentity"));
        String title = args.getString("title");
        if(!StringUtil.isEmpty(title)) {
            getActivity().setTitle(title);
        }
        String toolbarValue = args.getString("toolBarConfig");
        if (toolbarValue != null) {
            toolbarConfig = WebFragment.ToolbarConfig.values()[Integer.parseInt(toolbarValue)];
        }
        dataSource = args.getString("dataSource");
        if (dataSource == null) {
            dataSource = args.getString(ENCODED_FRAGMENT);
        }

    }

    /**
     * Clearing the component and selector and adding the BROWSABLE category means the intent is
     * matched only by action and data. When no activity resolves it, the "browser_fallback_url"
     * extra, if present, is opened instead. Returns false only when the URI cannot be parsed,
     * which lets shouldOverrideUrlLoading go on to its later checks; otherwise it returns true
     * even if nothing was launched.
     */
    private boolean launchIntent(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            if (getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            } else {
                String fallbackURL = intent.getStringExtra("browser_fallback_url");
                if (fallbackURL != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackURL));
                    startActivity(browserIntent);
                }
            }
        } catch (URISyntaxException e) {
            return false;
        } catch (ActivityNotFoundException ex) {
            CrashLogger.logException(ex);
        }
        return true;

    }

    /**
     * A missing handler app is logged rather than thrown, so callers go on as if the launch
     * worked.
     */
    private void launchUri(Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            CrashLogger.logException(ex);
        }
    }

    private void onForwardPressed() {
        setupNavButtons();
        webView.goForward();
    }

    private void onOpenPDFPressed() {
        launchUri(Uri.parse(dataSource));
    }

    private void onRefreshPressed() {
        webView.reload();
    }

    /**
     * Only finishes the host when it is a WebActivity, so the same fragment hosted elsewhere stays
     * on screen.
     */
    private boolean openExternalBrowserIfNeeded() {
        if (shouldOpenExternalBrowser) {
            launchUri(Uri.parse(dataSource));
            if(getActivity() instanceof WebActivity) {
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    private void setToolbarBehavior() {
        // NEVER_SHOW always hides the bar, ON_ACTION_SHOW hides it until actionTaken is true, and
        // ALWAYS_SHOW always shows it.
        boolean canHide = toolbarConfig == ToolbarConfig.NEVER_SHOW || (toolbarConfig == ToolbarConfig.ON_ACTION_SHOW && !actionTaken);
        navLayout.setVisibility(canHide?View.GONE:View.VISIBLE);
    }

    private void setWebViewProperties(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        // Places the WebView database files under the app's private files directory.
        webSettings.setDatabasePath(getActivity().getFileStreamPath("databases").getAbsolutePath());
        webSettings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(0x00000000); // transparent webview background
        webView.setBackgroundResource(R.color.trans);
    }

    /**
     * Enables each arrow only when the WebView has history in that direction.
     */
    private void setupNavButtons() {
        back.setEnabled(webView.canGoBack());
        forward.setEnabled(webView.canGoForward());
    }
    private void showUrlNotAllowedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.URL_NOT_ALLOWED_TITLE)
                .setMessage(R.string.URL_NOT_ALLOWED_MSG)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on only while a handler exists, and the handler is then dropped so
        // each chooser gets exactly one result.
        if (requestCode == FILE_SELECTED_REQUEST_CODE) {
            if (uploadHandler != null) {
                uploadHandler.onResult(resultCode, data);
                uploadHandler = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so onEvent only fires while the fragment is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.webviewactivity, container, false);

        bindView(mainView);

        enableCookies();

        handleExtras();

        openExternalBrowserIfNeeded();

        setWebViewProperties();

        setToolbarBehavior();

        // A stored offset of 0, or no saved state, means no scroll is restored below.
        int scrollPosition = savedInstanceState != null && savedInstanceState.containsKey(SCROLL_POSITION) ?
                savedInstanceState.getInt(SCROLL_POSITION) :
                0;

        webView.setWebViewClient(new GuidebookWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            //For API level 21+
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] acceptTypes = {};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    acceptTypes = fileChooserParams.getAcceptTypes();
                }
                StringBuilder acceptTypesStr = new StringBuilder();
                for (String acceptType : acceptTypes) {
                    if (acceptType!= null && acceptType.length() != 0) {
                        acceptTypesStr.append(acceptType).append(";");
                    }
                }
                // Use general type if acceptTypes is empty
                if (acceptTypesStr.length() == 0) {
                    acceptTypesStr.append("*/*");
                }
                // Wraps the single Uri in the array form the platform expects; a null result, such
                // as a cancelled pick, is passed on as null.
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}),
                        acceptTypesStr.toString(), "filesystem");
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // This two-argument form ignores acceptType and passes an empty type.
                openFileChooser(uploadMsg, "", "filesystem");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadHandler = new WebFragmentUploadHandler(WebFragment.this);
                uploadHandler.openFileChooser(uploadMsg, acceptType, capture);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks page console output as handled.
                return true; // suppress webview log messages
            }
        });
        // Exposes an AttendeeDataInterface bound to the current guide to page scripts under the
        // name "AttendeeData".
        webView.addJavascriptInterface(
            new AttendeeDataInterface(getGuide()),
            "AttendeeData"
        );

        // Both arrows start disabled until onPageFinished calls setupNavButtons.
        back.setEnabled(false);
        forward.setEnabled(false);

        // PDFs are not rendered here: they are handed to another app, and the visible button lets
        // the user hand them off again.
        if (UriUtil.isPDF(dataSource)) {
            loading.setVisibility(View.GONE);
            openPdfButton.setVisibility(View.VISIBLE);
            launchUri(Uri.parse(dataSource));
            return mainView;
        }

        try {
            // The URL object is built only as a syntax check; a relative path throws
            // MalformedURLException and falls through to the bundle branch.
            new URL(dataSource); // attempt to load as url
            if (revealIdentity) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Guidebook-Device-Id", DeviceUtil.getDeviceId(getContext()));
                // The email header value is null when no user is signed in.
                headers.put("Guidebook-Account-Email", GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getEmail() : null);
                WebViewUtil.loadWithJwt(webView, dataSource, headers);
            } else {
                WebViewUtil.loadWithJwt(webView, dataSource);
            }
        } catch (MalformedURLException ex) {         // relative file path
            Bundle args = getArguments();
            // A relative path is resolved against the bundle of the guide named by "prodIdent";
            // without that argument nothing is loaded.
            if (args != null && args.containsKey("prodIdent")) {
                webView.loadUrl("file://" + GuideSet.get().get(getArguments().getString("prodIdent")).getBundle().getFilePath(dataSource));

            }
        }

        if(scrollPosition>0) {
            webView.setScrollY(scrollPosition);
        }

        return mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the reload runs onPageFinished again, which injects the
     * updated attendee fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeDataUpdatedEvent userDataEvent){
        webView.reload();
    }


    /**
     * InnerClass for handling webviews
     */
    private class GuidebookWebViewClient extends WebViewClient {
        /**
         * Makes the spinner and YouTube checks in onPageStarted run once per load, until
         * onPageFinished resets the flag.
         */
        boolean startedLoad = false;

        private void evaluateJavascript() {
            webView.evaluateJavascript(getGuidebookJavascriptAPIString(webView.getContext()), null);
        }

        /**
         * Builds a script that sets a global Guidebook object and then calls onGuidebookLoad if
         * the page defines it. Example: with revealIdentity false and no user, the result is "var
         * Guidebook = {};" followed by that call.
         */
        private String getGuidebookJavascriptAPIString(Context context) {
            try {
                boolean isLoggedIn = GlobalsUtil.CURRENT_USER != null;

                JSONObject properties = new JSONObject();

                if (revealIdentity) {
                    properties.put("device_id", DeviceUtil.getDeviceId(context));
                    properties.put("logged_in", isLoggedIn);
                    properties.put("account_email", isLoggedIn ? GlobalsUtil.CURRENT_USER.getEmail() : null);
                }

                if (isLoggedIn) {
                    properties.put("attendee_id", RegisterUserManager.get().getAttendeeId());
                    properties.put("import_id", RegisterUserManager.get().getImportId());
                }

                return String.format("var Guidebook = %s;", properties) +
                    "\nif (typeof onGuidebookLoad == 'function') { onGuidebookLoad();}";
            } catch(JSONException e) {
                e.printStackTrace();
                // If building the JSON fails, the page still gets a Guidebook object, holding only
                // an error field.
                return String.format("var Guidebook = {\"error\": \"%s\"};\n", e.toString());
            }
        }

        /**
         * open a url in the app if possible
         **/
        private boolean handleInternal(String url){
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            return !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("http+ext") &&
                !scheme.equals("http+new") && !scheme.equals("file") && UriLauncher.launch(url, webView.getContext());

        }

        private boolean invalidDomain(String url) {
            if(!GuideSet.get().contains(guideId)) {
                return false;
            }
            GuideSummary summary = GuideSet.get().getDownloadedWithId(guideId).getSummary();
            if(TextUtils.isEmpty(summary.allowedDomains)) {
                return false;
            }

            String[] allowedDomains = summary.allowedDomains.trim().split(",");
            String hostName = Uri.parse(url).getHost();
            for(String domain : allowedDomains) {
                String allowed = domain.trim().toLowerCase();
                if(hostName != null && !allowed.isEmpty()) {
                    String host = hostName.toLowerCase();
                    if(host.equals(allowed) || host.endsWith(allowed.startsWith(".") ? allowed : "." + allowed)) {
                        return false;
                    }
                }
            }
            showUrlNotAllowedDialog();

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Also runs the Guidebook injection after every finished page, so each page gets it
            // again.
            setupNavButtons();
            //hide busy indicator
            loading.setVisibility(View.GONE);
            startedLoad = false;
            evaluateJavascript();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            if (!startedLoad) {
                startedLoad = true;
                loading.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if(host != null) {
                    // Any host ending in these names is handed to another app, and a WebActivity
                    // host is then closed.
                    if(host.endsWith("youtube.com") || host.endsWith("youtu.be")) {
                        launchUri(uri);
                        if(getActivity() instanceof WebActivity) {
                            getActivity().finish();
                        }

                    }
                }
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
            // Shows a credentials dialog for HTTP auth; cancelling rejects the challenge, and
            // submitting retries it with the entered username and password.
            SSOAuthDialogCreator.create(view.getContext(), new SSOAuthDialogCreator.Listener() {
                @Override
                public void onCancel() {
                    handler.cancel();
                }

                @Override
                public void onSubmit(String username, String password) {
                    handler.proceed(username, password);
                }

            }).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in order: JWT reload, PDF hand-off, tel/mailto/geo hand-off, intent
            // parsing, app-internal schemes and the domain allow list; only then do toolbar and
            // scheme-suffix handling run.
            if (WebViewUtil.shouldIncludeJwt(url)) {
                WebViewUtil.loadWithJwt(view, url);
                return true;
            } else if (UriUtil.isPDF(url)) {
                launchUri(Uri.parse(url));
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                launchUri(Uri.parse(url));
                return true;
            }

            if (url.startsWith("intent:")) {
                if (launchIntent(url)) { return true; }
            }

            if (handleInternal(url) || invalidDomain(url)) {
                return true;
            }

            // The toolbar is updated with the actionTaken value from before this navigation, which
            // is set just after.
            setToolbarBehavior();
            actionTaken = true;

            String scheme = url.substring(0,url.indexOf(':'));
            Integer idx = scheme.indexOf("+ext");
            if(idx > 0) {
                launchUri(Uri.parse(getUrlWithScheme(url, idx)));
                return true;
            }

            idx = scheme.indexOf("+new");
            if(idx > 0) {
                // A "+new" link opens a new WebActivity for the same guide with the toolbar always
                // shown.
                Intent intent = new Intent(view.getContext(), WebActivity.class);
                intent.putExtra("guideId", guideId);
                intent.putExtra("toolBarConfig", WebFragment.ToolbarConfig.ALWAYS_SHOW);
                intent.putExtra(DATA_SOURCE_KEY, getUrlWithScheme(url, idx));
                startActivity(intent);

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment lifecycle to the WebView so it pauses and resumes its page
        // processing along with the screen.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current scroll offset so onCreateView can restore it after the fragment is
        // recreated.
        outState.putInt(SCROLL_POSITION, webView.getScrollY());
    }
}
