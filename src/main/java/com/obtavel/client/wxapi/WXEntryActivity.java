/*
 * Empty subclass that inherits all behavior from the WeChat share callback activity.
 */
package com.obtavel.client.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
