/*
 * BaseViewImpl.evaluateJavascript runs onReset on the main thread after its script.
 */
package app.vr.show;

/**
 * Told once the page has been notified that the RTC link failed.
 */
public interface RtcLinkError {
    void onReset();
}
