/*
 * Uni component whose host view is a WebView, into which VrShowController shows VR content when JS
 * calls showVR. The framework builds the WebView through initComponentHostView. showVR then passes
 * that view via getHostView and turns each controller signal into an event payload for a JS
 * callback that is kept alive. The activity lifecycle overrides only delegate to the parent.
 */
package io.bralanor.uniplugin;

import app.webview.showservice.ShowSignal;
import app.vr.show.VrShowController;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * 功能：负责 VR 通话
 */
public class ZQVRShowServiceView extends UniComponent<WebView> {

    /**
     * Same WebView that is returned as the host view; it is set when the framework creates the
     * host view.
     */
    private WebView webView;

    private static final String TAG = "VRShowView";
    public ZQVRShowServiceView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The new WebView is both stored in the field and returned as the component's host view.
     */
    @Override
    protected WebView initComponentHostView(Context context) {
        Log.d(TAG,"initComponentHostView");
        webView = new WebView(context);
        return webView;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * One payload object is shared by all three callbacks, so state and reason from a state change
     * stay in later goods or onHangUp payloads. Each event keeps the JS callback alive.
     */
    @UniJSMethod(uiThread = true)
    public void showVR(JSONObject jsonObject, final UniJSCallback jsCallback) {

        final JSONObject eventData = new JSONObject();
        Log.d(TAG,"showVR");
        // getHostView supplies the WebView built in initComponentHostView, and the ShowSignal
        // callbacks report back through jsCallback.
        VrShowController.getInstance().showVR(getHostView(), new ShowSignal() {

            @Override
            public void onJumpBuyGoodsDetailsPage(String goodsId) {
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.JUMP_BUY_GOODS_DETAILS_PAGE);
                // The goods id string is sent to JS unchanged as goodsInfo.
                eventData.put(ShowEventKeys.GOODS_INFO, goodsId);
                jsCallback.invokeAndKeepAlive(eventData);
            }

            // A state reset from the controller is reported to JS under the onHangUp event name.
            @Override
            public void onStateReset() {
                Log.d(TAG,"onHangUp");
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_HANG_UP);
                jsCallback.invokeAndKeepAlive(eventData);
            }

            @Override
            public void onStateChanged(int state, int reason) {
                Log.d(TAG,"onVRShowStateChanged:" + state + " reason:" + reason);
                // The VR state event uses its own event name but the same state and reason keys as
                // the module's connection event.
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_VR_SHOW_STATE_CHANGED);
                eventData.put(ShowEventKeys.STATE, state);
                eventData.put(ShowEventKeys.REASON, reason);
                jsCallback.invokeAndKeepAlive(eventData);
            }
        });
    }

}
