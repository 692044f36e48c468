/*
 * Stores an init info string and an Android Context in static fields, so code anywhere in the
 * process can set and read them; only initInfo is volatile.
 */
package app.manager;

import android.content.Context;

public class InitInfoManager {
    private static final String TAG = "InitInfoManager";
    private static volatile String initInfo;
    private static Context context;

    public static String getInitInfo() {
        return initInfo;
    }

    public static void setContext(Context context) {
        InitInfoManager.context = context;
    }

    public static void setInitInfo(String info) {
        initInfo = info;
    }

    public static Context getContext() {
        return context;
    }
}
