/*
 * Timer task that sends a close signalling for the held invite to the caller's peer on each run
 * while a call is held. OfflineCheckCallback clears failCount on success. After five counted
 * failures it ends the call and cancels this task.
 */
package app.webview.showservice;

import java.util.TimerTask;

class OfflineChecker extends TimerTask {
    // failed checks in a row
    int failCount = 0;
    final ShowServiceImpl showService;

    OfflineChecker(ShowServiceImpl showService) {
        this.showService = showService;
    }

    @Override
    public void run() {
        if (showService.currentCall != null) {
            if (showService.vrShowState == 3) {
                cancel();
            }
            String msg = showService.getSignallingEngine().sendClose(showService.currentCall.getInviteId());
            //Send message
            showService.sendPeerMessage(showService.currentCall.getCallerPeerId(), msg, new OfflineCheckCallback(this));
        }
    }

}
