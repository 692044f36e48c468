/*
 * Checks under Robolectric three things about package com.obtavel.client. The manifest declares
 * WXEntryActivity as exported. The app holds the INTERNET permission. The activity survives a full
 * setup without finishing.
 */
package com.obtavel.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WXEntryActivity is an exported activity of the app and starts. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void startsAsAnExportedActivityOfTheApp() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Flags 0 asks for no extra data; an activity that is not declared makes this call throw
        // NameNotFoundException.
        ActivityInfo info = packages.getActivityInfo(new ComponentName("com.obtavel.client", WXEntryActivity.class.getName()), 0);
        assertTrue(info.exported);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                packages.checkPermission(android.Manifest.permission.INTERNET, "com.obtavel.client"));

        // setup() takes the activity through create, start, resume and visible, so a finish() in
        // any of those steps shows up in isFinishing.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals("com.obtavel.client", activity.getPackageName());
        assertFalse(activity.isFinishing());
    }
}
