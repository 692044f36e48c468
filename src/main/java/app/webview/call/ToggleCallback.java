/*
 * Receives whether joining the RTC channel of a call succeeded.
 */
package app.webview.call;

public interface ToggleCallback {
    void onJoinResult(boolean joined);
}
