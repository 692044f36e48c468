package app.webview.showservice;

import app.log.Logger;
import app.vr.show.core.PeerMessageCallback;

/**
 * Counts failed checks of the scheduled task and ends the call after five in a row.
 */
class OfflineCheckCallback implements PeerMessageCallback {
    final OfflineChecker checker;

    OfflineCheckCallback(OfflineChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onSuccess() {
        //Reset check count
        checker.failCount = 0;
        Logger.info("ZQVRShowServiceImpl", "check client h5 offline,online");
    }

    @Override
    public void onError(int rtmError, int httpError) {
        // Only error code 3 counts; other errors leave the count unchanged, and a success resets
        // it to zero.
        if (rtmError == 3) {
            checker.failCount++;
        }
        // On the fifth counted failure, state 2 moves to 5 and the listener hears onCancelCall.
        // The call is then cleared and polling stops.
        if (checker.failCount == 5) {
            if (checker.showService.vrShowState == 2) {
                checker.showService.setVrShowState(5, 3);
                checker.showService.getShowView().cancelRespond();
            }
            if (checker.showService.currentCall != null) {
                ((ShowListener) checker.showService.listener).onCancelCall();
            }
            //Reset call
            checker.showService.resetCall();
            checker.cancel();
        }
    }
}
