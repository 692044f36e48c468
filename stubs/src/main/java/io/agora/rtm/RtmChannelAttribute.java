// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

/** Named in listener signatures only; this replacement carries text messages alone. */
public class RtmChannelAttribute {
}
