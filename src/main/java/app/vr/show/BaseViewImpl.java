/*
 * Keeps one WebView and runs every operation on it through a main-looper Handler. attachView must
 * come first, since loadPage does nothing without a view and resetView detaches it.
 */
package app.vr.show;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Map;

/**
 * Holds the attached WebView. Callers run on worker threads, so every WebView call is posted to
 * the main thread, in order.
 */
public abstract class BaseViewImpl implements BaseView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public abstract void extraWebViewSetting(WebView webView);

    @Override
    public void attachView(final WebView webView) {
        // The field is set at once on the caller's thread, so a loadPage right after it is not
        // dropped, and its post lands after this setup.
        this.webView = webView;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.getSettings().setJavaScriptEnabled(true);
                extraWebViewSetting(webView);
            }
        });
    }

    @Override
    public void loadPage(final String url, final Map<String, String> headers) {
        // Read into a local so the posted task uses the view held at call time, even if resetView
        // clears the field before the task runs.
        final WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (headers == null) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl(url, headers);
                }
            }
        });
    }

    @Override
    public void resetView() {
        final WebView webView = this.webView;
        // Cleared before posting, so calls made after reset see no view.
        this.webView = null;
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("about:blank");
            }
        });
    }

    /**
     * Runs the script in the page; a given RtcLinkError is told once the page has it.
     */
    protected void evaluateJavascript(final String script, final RtcLinkError rtcLinkError) {
        // There is no null check before posting: with no view the script is skipped, but onReset
        // still runs on the main thread.
        final WebView webView = this.webView;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
                if (rtcLinkError != null) {
                    rtcLinkError.onReset();
                }
            }
        });
    }
}
