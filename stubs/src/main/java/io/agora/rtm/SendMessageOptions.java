// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

/** Offline messages are not kept by this replacement, whatever the flag says. */
public class SendMessageOptions {
    public boolean enableOfflineMessaging;
}
