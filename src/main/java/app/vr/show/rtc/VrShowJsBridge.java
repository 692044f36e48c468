/*
 * Exposes methods that JavaScript in the VR show page can call, and each one logs and then
 * forwards to one VrShowViewListener method. VrShowViewImpl registers it under the name WebBridge.
 * The listener is fixed at construction, so a listener set on the view later does not reach a
 * bridge that already exists.
 */
package app.vr.show.rtc;

import android.webkit.JavascriptInterface;

import app.log.Logger;

public class VrShowJsBridge {
    private static final String TAG = "ServiceVRShowViewJSBridge";
    /**
     * Never reassigned; if it is null, every method except pushLog throws NullPointerException
     * when the page calls it.
     */
    private VrShowViewListener listener;


    public VrShowJsBridge(VrShowViewListener listener) {
        this.listener = listener;
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread, so listener
     * methods must not assume the UI thread.
     */
    @JavascriptInterface
    public void pushLog(String logMsg) {
        // Only logs; the listener is not involved.
        Logger.debug(TAG, "vr show view log:" + logMsg);
    }

    @JavascriptInterface
    public void hangUp() {
        Logger.debug(TAG, "hangUp");
        listener.onHangUp();
    }

    @JavascriptInterface
    public void mute() {
        Logger.debug(TAG, "mute");
        listener.onMute();
    }

    @JavascriptInterface
    public void unMute() {
        Logger.debug(TAG, "unMute");
        listener.onUnMute();
    }

    @JavascriptInterface
    public void noticeConnectedSuccess() {
        Logger.debug(TAG, "h5 vr show connect succeed");
        listener.onConnectedSuccess();
    }

    @JavascriptInterface
    public void noticeConnectedFail() {
        Logger.debug(TAG, "h5 vr show connect failed");
        listener.onConnectedFail();
    }

    @JavascriptInterface
    public void informRtmTokenExpire() {
        Logger.debug(TAG, "informRtmTokenExpire");
        listener.onInformRtmTokenExpire();
    }

    @JavascriptInterface
    public void canReceiveSceneData() {
        Logger.debug(TAG, "canReceiveSceneData," +
                "serviceVRShowViewEventListener=" + listener);
        listener.onCanReceiveSceneData();
    }


    @JavascriptInterface
    public void createAndJoinRTCChannel() {
        Logger.debug(TAG, "createAndJoinRTCChannel");
        listener.onCreateAndJoinRtcChannel();
    }


    /**
     * goodsId is passed on exactly as the page sent it, including null.
     */
    @JavascriptInterface
    public void jumpBuyGoodsDetailsPage(String goodsId) {
        Logger.debug(TAG, "jumpBuyGoodsDetailsPage:" + goodsId);
        listener.onJumpBuyGoodsDetailsPage(goodsId);
    }
}
