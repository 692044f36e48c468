/*
 * Process-wide facade over one ShowService. Static init and renewToken feed the shared init and
 * token managers, and the instance methods forward listener binding, view attach, hang-up,
 * messaging and destroy to that service.
 */
package app.vr.show;

import android.content.Context;
import android.webkit.WebView;

import app.agora.rtc.RtcManager;
import app.agora.rtm.RtmManager;
import app.manager.InitInfoManager;
import app.manager.TokenManager;
import app.token.TokenConstants;
import app.vr.show.core.VrShowFactory;
import app.webview.showservice.ShowListener;
import app.webview.showservice.ShowService;
import app.webview.showservice.ShowSignal;

/**
 * The one VR show service of the process, as the plug-in's module and component call it.
 */
public class VrShowController {
    /**
     * Created on the first getInstance call and never cleared, so destroy leaves this same
     * controller in place.
     */
    private static VrShowController instance;

    /**
     * Built once per controller with its own RtmManager and RtcManager, so the singleton holds
     * exactly one service for its lifetime.
     */
    private final ShowService showService = VrShowFactory.createController(new RtmManager(), new RtcManager());

    /**
     * Keeps what BaseVrShowController checks when it starts: the context, the app id and the token.
     */
    public static void init(Context context, String appId, String token) {
        InitInfoManager.setContext(context);
        InitInfoManager.setInitInfo(appId);
        TokenManager.updateToken(token);
        // A new token starts out not refused, whatever an earlier sign-in left.
        TokenManager.updateState(TokenConstants.TokenStatus.VALID);
    }

    public static synchronized VrShowController getInstance() {
        if (instance == null) {
            instance = new VrShowController();
        }
        return instance;
    }

    public static void renewToken(String token) {
        // Only replaces the token; unlike init, it leaves the token state as it is.
        TokenManager.updateToken(token);
    }

    public void registerEventListener(String userId, ShowListener listener) {
        showService.bindListener(userId, listener);
    }

    public void showVR(WebView webView, ShowSignal callback) {
        showService.attachView(webView, callback);
    }

    public void hangUp() {
        showService.disconnect();
    }

    public void pushMessage(String message) {
        showService.sendMessage(message);
    }

    public void destroy() {
        showService.destroy();
    }
}
