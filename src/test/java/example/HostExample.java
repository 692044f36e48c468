/*
 * Runs one whole call end to end, the way the uni-app host would. It reads the plug-in
 * registration asset, builds each registered class by reflection, and calls the module and
 * component methods marked with UniJSMethod. A CallWebServiceImpl signed in as client_01 calls
 * service01. The page's actions are made by calling the WebBridge object's methods through
 * reflection. Each stage waits for a payload on the module's or the component's JS callback before
 * the next stage starts, which keeps the steps in the order the service needs.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import app.agora.rtc.RtcManager;
import app.agora.rtm.RtmManager;
import app.webview.call.CallWebServiceImpl;
import app.webview.call.ResultCallback2;
import app.webview.call.ToggleListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.bralanor.uniplugin.JsHost;
import io.bralanor.uniplugin.RecordingWebView;
import io.bralanor.uniplugin.ShowEventKeys;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The uni-app host's part, under Robolectric: reads the plug-in registration, makes the module and
 * the component, and calls them as JavaScript would while client_01 calls service01. Prints every
 * payload the JS callbacks get, each page loaded and each script evaluated. Not in the default test
 * run; the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class HostExample {

    /** Calls a method the plug-in offers to JavaScript, by name, as the host does. */
    private static void js(Object target, String name, Object... args) throws Exception {
        // getMethods covers public methods, inherited ones included. The first method with this
        // name and the annotation is invoked, so an overloaded name would pick one in an
        // unspecified order.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                System.out.println("JS calls " + name);
                method.invoke(target, args);
                return;
            }
        }
        // No annotated method has that name, so the run stops here instead of silently skipping a
        // step.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void run() throws Exception {
        JsHost.startApi();
        // Makes RecordingWebView print each page and script as well as keeping it.
        RecordingWebView.print = true;
        Context context = RuntimeEnvironment.getApplication();
        UniSDKInstance instance = new UniSDKInstance(context);

        Object module = null;
        UniComponent<?> component = null;
        // Only the plugins array of the first nativePlugins entry is read, and each class is
        // loaded by the name in its class field.
        try (InputStream in = context.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registration = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            for (Object item : registration.getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) item;
                Class<?> type = Class.forName(plugin.getString("class"));
                System.out.println("registered " + plugin.getString("type") + " " + plugin.getString("name"));
                // A module is built with a public no-argument constructor and then given the SDK
                // instance through its field. Every other type is treated as a component with the
                // three-argument constructor. A later entry of the same type replaces an earlier
                // one, and the flow below needs one of each.
                if ("module".equals(plugin.getString("type"))) {
                    module = type.getConstructor().newInstance();
                    ((UniModule) module).mUniSDKInstance = instance;
                } else {
                    // The container and component data are new empty objects; only the SDK
                    // instance is shared with the module.
                    component = (UniComponent<?>) type.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                            .newInstance(instance, new AbsVContainer(), new AbsComponentData());
                }
            }
        }

        // Collects every payload the service listener callback receives, and later waits look
        // through all of them.
        JsHost.Events service = new JsHost.Events("registerServiceEventListener callback");
        js(module, "openLog");
        // Signs service01 in with the GOOD token, then waits up to 10 seconds for a connection
        // state event with state 3 and reason 2.
        js(module, "registerServiceEventListener", JsHost.signIn(JsHost.GOOD, "example-app", "service01"), service);
        service.await(ShowEventKeys.ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);

        System.out.println("client_01 calls service01 (CallWebServiceImpl)");
        CallWebServiceImpl caller = new CallWebServiceImpl(new RtmManager(), new RtcManager());
        // bindCallback takes the caller's user id, and the 2 second settle after it runs the main
        // looper before the web view is attached.
        caller.bindCallback("client_01", new ToggleListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                System.out.println("caller connection state " + state + " reason " + reason);
            }

            @Override
            public void onTokenExpired() {
            }
        });
        JsHost.settle(2000);
        // After the caller's web view is attached, the service side must report ON_RECEIVE_CALL
        // within 5 seconds. The empty callbacks ignore errors and resets.
        caller.attachWebView("https://caller.page.example/", new WebView(context), new ResultCallback2() {
            @Override
            public void onError(int errorCode, int reasonCode) {
            }

            @Override
            public void onStateChanged(int state, int reason) {
                System.out.println("caller show state " + state + " reason " + reason);
            }

            @Override
            public void onStateReset() {
            }
        });
        service.await(ShowEventKeys.ON_RECEIVE_CALL, null, null, 5000);

        JsHost.Events view = new JsHost.Events("showVR callback");
        // showVR is called with empty options. Its WebView host view registers the WebBridge
        // interface a little later, hence the wait that follows.
        js(component, "showVR", new JSONObject(), view);
        WebView page = (WebView) component.getHostView();
        JsHost.await("the page bridge", 5000, () -> shadowOf(page).getJavascriptInterface("WebBridge") != null);
        Object bridge = shadowOf(page).getJavascriptInterface("WebBridge");
        JsHost.settle(1000);
        System.out.println("page calls canReceiveSceneData");
        // The page first reports that it can take scene data, and only then does the module push a
        // scene_data message.
        bridge.getClass().getMethod("canReceiveSceneData").invoke(bridge);
        js(module, "pushMessage", "{\"type\":\"service.scene_data\",\"content\":{\"scene_data\":\"living room\"}}");
        System.out.println("page calls createAndJoinRTCChannel");
        bridge.getClass().getMethod("createAndJoinRTCChannel").invoke(bridge);
        // Joining the channel must produce a show state event with state 3 and reason 2 within 15
        // seconds.
        view.await(ShowEventKeys.ON_VR_SHOW_STATE_CHANGED, 3, 2, 15000);
        System.out.println("page calls jumpBuyGoodsDetailsPage(g1)");
        // A goods id from the page must come back to the component's callback as a
        // JUMP_BUY_GOODS_DETAILS_PAGE event.
        bridge.getClass().getMethod("jumpBuyGoodsDetailsPage", String.class).invoke(bridge, "g1");
        view.await(ShowEventKeys.JUMP_BUY_GOODS_DETAILS_PAGE, null, null, 5000);

        // Ends the call, then tears down the module and the caller, letting the looper run between
        // the steps.
        js(module, "hangUp");
        JsHost.settle(500);
        js(module, "destroy");
        caller.destroy();
        JsHost.settle(500);
    }
}
