// Plain stand-in for the uni-app runtime (the host program that loads this plug-in): only the
// members the plug-in uses, so that its code builds and runs; the real runtime is not rebuilt.
package io.dcloud.share.mm;

import android.app.Activity;

/** The host's WeChat callback activity; the app's wxapi.WXEntryActivity takes its behaviour from it. */
public class AbsWXCallbackActivity extends Activity {
}
