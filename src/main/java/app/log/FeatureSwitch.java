/*
 * Answers debug-mode checks straight from the build's BuildConfig.DEBUG flag.
 */
package app.log;

import com.obtavel.client.BuildConfig;

/**
 * Switches that follow the build.
 */
public class FeatureSwitch {
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
