/*
 * Page operations for a call; BaseViewImpl covers attach, load and reset, and subclasses provide
 * hangUp and setH5RtmToken.
 */
package app.vr.show;

import android.webkit.WebView;

import java.util.Map;

/**
 * The WebView that shows the page of a call.
 */
public interface BaseView {
    void attachView(WebView webView);

    void loadPage(String url, Map<String, String> headers);

    void resetView();

    void hangUp();

    void setH5RtmToken(String token);
}
