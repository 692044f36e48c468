/*
 * Bridges JS calls to the VrShowController singleton, with each exposed method running on the UI
 * thread. Most methods just log and forward to the controller. registerServiceEventListener is the
 * only method that calls VrShowController.init, and it also enables the FlagHolder flag. It then
 * registers a listener whose events are written into one shared JSON object and delivered through
 * a JS callback that is kept alive. Because that object is shared, keys from earlier events stay
 * in later payloads.
 */
package io.bralanor.uniplugin;

import app.manager.FlagHolder;
import app.log.Logger;
import app.webview.showservice.SessionToken;
import app.webview.showservice.ShowListener;
import app.vr.show.VrShowController;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 功能：负责 VR 通话
 */

public class ZQVRShowServiceModule extends UniModule {
    /**
     * Log tag used by every Android log call in this module.
     */
    String TAG = "TestModule";

    @UniJSMethod(uiThread = true)
    public void destroy() {
        Log.d(TAG,"destroy");
        VrShowController.getInstance().destroy();
    }

    /**
     * 挂断通话
     */
    @UniJSMethod(uiThread = true)
    public void hangUp() {
        Log.d(TAG,"hangUp");
        VrShowController.getInstance().hangUp();
    }

    @UniJSMethod(uiThread = true)
    public void openLog() {
        // Turns on the app Logger only; the Log.d calls here go to Android's log either way.
        Logger.setEnabled(true);
    }

    /**
     * 推送消息
     * @param str 信息
     */
    @UniJSMethod(uiThread = true)
    public void pushMessage(String str) {
        Log.d(TAG,"pushMessage");
        VrShowController.getInstance().pushMessage(str);
    }

    /**
     * 启动服务
     */
    @UniJSMethod(uiThread = true)
    public void registerServiceEventListener(JSONObject jsonObject, final UniJSCallback jsCallback) {
        Log.d(TAG,"onReceiveCall");
        // fastjson getString gives null for a missing key, and such nulls are passed on unchanged
        // to init and registerEventListener.
        String token = jsonObject.getString(ShowEventKeys.TOKEN);
        String appId = jsonObject.getString(ShowEventKeys.APP_ID);
        String userId = jsonObject.getString(ShowEventKeys.USER_ID);

        FlagHolder.getFlag().setEnabled(true);
        // Every listener callback below reuses this one payload. After onConnectionStateChanged(2,
        // 0), for example, a later onTokenExpired payload still carries state 2 and reason 0, and
        // callInfo from a received call stays in later events.
        final JSONObject eventData = new JSONObject();
        Log.d(TAG,"init");
        // Initialization with the plugin's context, app id and token happens before getInstance is
        // used to register the listener.
        VrShowController.init(mUniSDKInstance.getContext(), appId, token);
        Log.d(TAG,"registerEventListener");
        VrShowController.getInstance().registerEventListener(userId, new ShowListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_CONNECTION_STATE_CHANGED);
                eventData.put(ShowEventKeys.STATE, state);
                eventData.put(ShowEventKeys.REASON, reason);
                // invokeAndKeepAlive leaves the JS callback usable, so the same callback receives
                // every later event.
                jsCallback.invokeAndKeepAlive(eventData);
            }

            @Override
            public void onTokenExpired() {
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_TOKEN_EXPIRED);
                jsCallback.invokeAndKeepAlive(eventData);
            }

            @Override
            public void onReceiveCall(SessionToken sessionToken) {
                Log.d(TAG,"onReceiveCall");
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_RECEIVE_CALL);
                JSONObject json = new JSONObject();
                // The session token string reaches JS nested as callInfo.ext_info.
                json.put(ShowEventKeys.EXT_INFO, sessionToken.getToken());
                eventData.put(ShowEventKeys.CALL_INFO,json);
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(eventData);
                }
            }

            @Override
            public void onCancelCall() {
                Log.d(TAG,"onCancelCall");
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_CANCEL_CALL);
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(eventData);
                }
            }

            @Override
            public void onCallInvalid() {
                Log.d(TAG,"onCallInvalid");
                eventData.put(ShowEventKeys.EVENT_TYPE, ShowEventKeys.ON_CALL_INVALID);
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(eventData);
                }
            }
        });
    }

    /**
     * token更新
     */
    @UniJSMethod(uiThread = true)
    public void renewToken(String token) {
        Log.d(TAG,"renewToken");
        // A static call, unlike the other forwarders, which go through getInstance.
        VrShowController.renewToken(token);
    }


}
