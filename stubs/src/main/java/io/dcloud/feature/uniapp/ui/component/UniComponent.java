// Plain stand-in for the uni-app runtime (the host program that loads this plug-in): only the
// members the plug-in uses, so that its code builds and runs; the real runtime is not rebuilt.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/** Base of a native component; its host view is made by initComponentHostView on first use. */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    /**
     * The parent and componentData arguments are ignored in this stub, while the uni-app runtime's
     * component keeps its parent.
     */
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    public void onActivityDestroy() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }
}
