// Plain stand-in for the uni-app runtime (the host program that loads this plug-in): only the
// members the plug-in uses, so that its code builds and runs; the real runtime is not rebuilt.
package io.dcloud.feature.uniapp.bridge;

/** Handed in by the host: delivers a payload to the JavaScript callback. */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
