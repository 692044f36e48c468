// Plain stand-in for the uni-app runtime (the host program that loads this plug-in): only the
// members the plug-in uses, so that its code builds and runs; the real runtime is not rebuilt.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Base of a native module; the host sets mUniSDKInstance after creating it. */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
