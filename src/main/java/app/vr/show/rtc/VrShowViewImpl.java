/*
 * Drives the VR show page by building javascript: URLs that call functions under zqAPI.takeLook
 * and handing them to BaseViewImpl's evaluateJavascript. Each string argument is escaped before it
 * goes into a single-quoted literal. extraWebViewSetting registers a VrShowJsBridge under
 * WebBridge with the listener current at that moment, so setListener must come first for page
 * events to arrive.
 */
package app.vr.show.rtc;

import android.webkit.WebView;

import app.log.Logger;
import app.vr.show.BaseViewImpl;
import app.vr.show.RtcLinkError;

public class VrShowViewImpl extends BaseViewImpl implements VrShowView {

    private static final String TAG = "ServiceVRShowViewImpl";
    private VrShowViewListener listener;


    @Override
    public void notifyRtcLinkSucceed() {
        Logger.info(TAG, "rtc link succeed");
        String scriptContent = "javascript:zqAPI.takeLook.RTCLinkSuccess('')";
        evaluateJavascript(scriptContent, null);
    }

    @Override
    public void notifyRtcLinkFailed(RtcLinkError rtcLinkError) {
        Logger.info(TAG, "rtc link failed");
        String scriptContent = "javascript:zqAPI.takeLook.noticeH5RTCLinkFail('')";
        // The error goes to evaluateJavascript's second parameter, not into the script; the page
        // function gets an empty string.
        evaluateJavascript(scriptContent, rtcLinkError);
    }

    @Override
    public void setListener(VrShowViewListener listener) {
        this.listener = listener;
    }


    @Override
    public void setSceneData(String sceneData) {
        Logger.info("VR_SHOW_CONNECTION", "set scene data");
        // Example: sceneData it's becomes 'it\'s' in the script; a null sceneData yields the
        // literal text 'null', because escapeJsString returns null and Java string concatenation
        // writes it as null.
        String scriptContent = "javascript:zqAPI.takeLook.setSceneData('" + escapeJsString(sceneData) + "')";
        evaluateJavascript(scriptContent, null);
    }


    @Override
    public void hangUp() {
        Logger.debug(TAG, "hangUp");
        String scriptContent = "javascript:zqAPI.takeLook.hangUp('')";
        evaluateJavascript(scriptContent, null);
    }

    @Override
    public void extraWebViewSetting(WebView webView) {
        Logger.debug(TAG, "extraWebViewSetting");
        // The listener is read here, so a later setListener does not affect this bridge.
        webView.addJavascriptInterface(new VrShowJsBridge(listener), "WebBridge");
    }

    @Override
    public void setH5RtmToken(String token) {
        Logger.debug(TAG, "setH5RtmToken");
        String scriptContent = "javascript:zqAPI.takeLook.setH5RtmToken('" + escapeJsString(token) + "')";
        evaluateJavascript(scriptContent, null);
    }

    @Override
    public VrShowViewListener getListener() {
        return listener;
    }

    @Override
    public void cancelRespond() {
        Logger.info("VR_SHOW_CONNECTION", "cancel respond");
        String scriptContent = "javascript:zqAPI.takeLook.cancelRespond('')";
        evaluateJavascript(scriptContent, null);
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; otherwise the backslashes added before quotes would be
        // doubled again, turning a'b into a\\'b instead of a\'b. U+2028 and U+2029 end string
        // literals in JavaScript engines older than ES2019.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
