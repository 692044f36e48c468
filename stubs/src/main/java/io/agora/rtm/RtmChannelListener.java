// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int count);

    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onMessageReceived(RtmMessage message, RtmChannelMember member);

    void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member);

    void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
