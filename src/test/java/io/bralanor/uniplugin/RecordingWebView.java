/*
 * A Robolectric shadow of WebView that records each loadUrl and evaluateJavascript argument in
 * order, then hands the call to the usual ShadowWebView behaviour. A test opts in with
 * @Config(shadows = RecordingWebView.class).
 */
package io.bralanor.uniplugin;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, keeping every page loaded and every script evaluated, in order (its
 * loadUrl(url) goes through loadUrl(url, headers)).
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * These lists are static, so entries from every WebView build up across tests until something
     * clears them. Copy-on-write lets a test read while another thread adds.
     */
    public static final List<String> LOADED = new CopyOnWriteArrayList<>();
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();
    public static boolean print;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        record(LOADED, "page loaded: ", url);
        super.loadUrl(url, headers);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The script is recorded before delegating, so it counts as evaluated even if its callback
        // never runs.
        record(SCRIPTS, "script evaluated: ", script);
        super.evaluateJavascript(script, callback);
    }

    private static void record(List<String> list, String label, String value) {
        if (print) {
            System.out.println(label + value);
        }
        list.add(value);
    }

    /**
     * Matches by prefix, so a test can check that a call was made whatever arguments it carried.
     */
    public static boolean evaluated(String prefix) {
        for (String script : SCRIPTS) {
            if (script.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
