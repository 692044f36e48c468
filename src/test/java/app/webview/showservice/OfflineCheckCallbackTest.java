/*
 * Drives OfflineCheckCallback by hand against an OfflineChecker built on a ShowServiceImpl, with
 * no network involved. The test reads checker.failCount and the service's listener and currentCall
 * fields directly. Only onCancelCall matters here, so the other listener methods do nothing.
 */
package app.webview.showservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.agora.rtc.RtcManager;
import app.agora.rtm.RtmManager;
import app.signalling.engine.service.signalling.ServiceInviteSignalling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline check counts only peer-unreachable failures in a row, and ends the call at five. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCheckCallbackTest {

    @Test
    public void onlyUnreachableFailuresInARowCount() {
        ShowServiceImpl service = new ShowServiceImpl(new RtmManager(), new RtcManager());
        // A one-element array, so the anonymous listener can count into a local variable.
        final int[] cancelled = new int[1];
        service.listener = new ShowListener() {
            @Override
            public void onCallInvalid() {
            }

            @Override
            public void onCancelCall() {
                cancelled[0]++;
            }

            @Override
            public void onReceiveCall(SessionToken token) {
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
            }

            @Override
            public void onTokenExpired() {
            }
        };
        // The call is non-null, so ending it shows up as currentCall becoming null.
        service.currentCall = new ServiceInviteSignalling(null);
        OfflineChecker checker = new OfflineChecker(service);
        OfflineCheckCallback callback = new OfflineCheckCallback(checker);

        for (int i = 0; i < 4; i++) {
            callback.onError(3, 1);
        }
        // Code 102 neither adds to the count nor resets it, so after four code 3 errors the count
        // stays at 4.
        callback.onError(102, 1);
        assertEquals(4, checker.failCount);
        // A success breaks the run and sets the count back to zero.
        callback.onSuccess();
        assertEquals(0, checker.failCount);

        // Five code 3 errors in a row, starting from zero, reach the limit. The listener hears
        // exactly one cancel and the call is cleared.
        for (int i = 0; i < 5; i++) {
            callback.onError(3, 1);
        }
        assertEquals(1, cancelled[0]);
        assertNull(service.currentCall);
    }
}
