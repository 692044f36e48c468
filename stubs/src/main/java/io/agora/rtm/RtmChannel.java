// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One client's handle on a named channel; members hear each other's joins, leaves and messages. */
public class RtmChannel {
    private static final Map<String, List<RtmChannel>> MEMBERS = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String memberId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    private List<RtmChannel> members() {
        return MEMBERS.computeIfAbsent(channelId, id -> new ArrayList<>());
    }

    /**
     * Never posts onMemberCountUpdated, which Agora's RTM SDK calls when a channel's member count
     * changes.
     */
    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            String userId = client.loggedInUser();
            if (userId == null) {
                RtmClient.fail(callback, RtmClient.NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (memberId == null) {
                memberId = userId;
                RtmChannelMember member = new RtmChannelMember(userId);
                for (RtmChannel other : members()) {
                    RtmClient.post(() -> other.listener.onMemberJoined(member));
                }
                members().add(this);
            }
            RtmClient.succeed(callback, null);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (memberId == null) {
                RtmClient.fail(callback, 1, "not in channel");
                return;
            }
            members().remove(this);
            RtmChannelMember member = new RtmChannelMember(memberId);
            memberId = null;
            for (RtmChannel other : members()) {
                RtmClient.post(() -> other.listener.onMemberLeft(member));
            }
            RtmClient.succeed(callback, null);
        }
    }

    /**
     * The options are ignored in this stub.
     */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (memberId == null) {
                RtmClient.fail(callback, 1, "not in channel");
                return;
            }
            RtmChannelMember sender = new RtmChannelMember(memberId);
            for (RtmChannel other : members()) {
                if (other != this) {
                    RtmClient.post(() -> other.listener.onMessageReceived(message, sender));
                }
            }
            RtmClient.succeed(callback, null);
        }
    }
}
