/*
 * Listener type for calls; adds nothing to VrShowListener.
 */
package app.webview.call;

import app.vr.show.core.VrShowListener;

public interface ToggleListener extends VrShowListener {
}
