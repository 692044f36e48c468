/*
 * Builds the show service from a signalling client and an RTC client; the result is a
 * ShowServiceImpl typed as ShowService, not a VrShowController.
 */
package app.vr.show.core;

import app.call.RtcClient;
import app.listener.Signaller;
import app.webview.showservice.ShowService;
import app.webview.showservice.ShowServiceImpl;

public class VrShowFactory {
    public static ShowService createController(Signaller signaller,
                                               RtcClient rtcClient) {
        return new ShowServiceImpl(signaller, rtcClient);
    }
}
