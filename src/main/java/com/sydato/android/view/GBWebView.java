package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A guide's HTML text (a description, a message), in the guide's text style for its kind of screen. */
public class GBWebView extends WebView {

    public static final int EVENTDETAIL = 1;

    private long guideId;

    public GBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuide(long guideId) {
        this.guideId = guideId;
    }

    public void loadData(String data, String mimeType, String encoding, int type) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>body{font-family:sans-serif;margin:" + (type == EVENTDETAIL ? 16 : 8) + "px;}</style></head><body>"
                + data + "</body></html>";
        loadDataWithBaseURL("file:///guide/" + guideId + "/", html, mimeType, encoding, null);
    }
}
