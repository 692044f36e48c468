// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

public class RtmMessage {
    private final String text;

    /**
     * Text is set only here and is final; Agora's RtmMessage also has setText, so a message's text
     * can change after it is made.
     */
    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
