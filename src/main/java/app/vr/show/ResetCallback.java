package app.vr.show;

/**
 * Clears the call once the page knows the link failed.
 */
public interface ResetCallback extends RtcLinkError {
}
