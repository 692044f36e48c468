// Replacement for Agora's RTC SDK, which is not served here: engines of this one process meet in
// named channels and hear whether each other publishes audio (no media is carried). Only the
// members the project calls.
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.models.ChannelMediaOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An engine of the process-wide RTC. A member publishes while joined with publishing on; another
 * member decodes it (onRemoteAudioStateChanged state 2) while it also subscribes to that uid.
 */
public class RtcEngine {
    private static final Object LOCK = new Object();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtc-events");
        thread.setDaemon(true);
        return thread;
    });

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean publish;
    private boolean autoSubscribe;
    private Boolean allRemoteMuted;
    private final Map<Integer, Boolean> remoteMuted = new HashMap<>();
    private boolean encoding;
    private final Set<Integer> decoding = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        return new RtcEngine(handler);
    }

    private static void post(Runnable event) {
        EVENTS.execute(event);
    }

    /**
     * Ignores the profile and returns 0 in this stub; Agora's SDK sets the channel profile here.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    /**
     * Ignores the role and returns 0 here; Agora's SDK sets the client role, broadcaster or
     * audience.
     */
    public int setClientRole(int role) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid, ChannelMediaOptions options) {
        synchronized (LOCK) {
            // A null or empty token fails here with state 5, reason 8; Agora's SDK lets a project
            // without an app certificate join with no token.
            if (token == null || token.isEmpty()) {
                post(() -> handler.onConnectionStateChanged(5, 8));
                return -2;
            }
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid;
            publish = options.publishLocalAudio;
            autoSubscribe = options.autoSubscribeAudio;
            // Goes straight to state 3, reason 1, where Agora's SDK reports connecting, state 2,
            // first.
            post(() -> handler.onConnectionStateChanged(3, 1));
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, name -> new ArrayList<>());
            for (RtcEngine other : members) {
                post(() -> handler.onUserJoined(other.uid, 0));
                post(() -> other.handler.onUserJoined(optionalUid, 0));
            }
            members.add(this);
            refresh(members);
            return 0;
        }
    }

    public int renewToken(String token) {
        return token == null || token.isEmpty() ? -2 : 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            publish = !muted;
            refresh(CHANNELS.get(channel));
            return 0;
        }
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        synchronized (LOCK) {
            allRemoteMuted = muted;
            remoteMuted.clear();
            refresh(CHANNELS.get(channel));
            return 0;
        }
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        synchronized (LOCK) {
            remoteMuted.put(remoteUid, muted);
            refresh(CHANNELS.get(channel));
            return 0;
        }
    }

    /**
     * Posts no connection state change here; Agora's SDK reports state 1, disconnected, after
     * leaving a channel.
     */
    public int leaveChannel() {
        synchronized (LOCK) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            int leftUid = uid;
            channel = null;
            if (encoding) {
                encoding = false;
                post(() -> handler.onLocalAudioStateChanged(0, 0));
            }
            decoding.clear();
            allRemoteMuted = null;
            remoteMuted.clear();
            for (RtcEngine other : members) {
                other.decoding.remove(leftUid);
                post(() -> other.handler.onUserOffline(leftUid, 0));
            }
            post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            return 0;
        }
    }

    private boolean subscribes(int remoteUid) {
        Boolean muted = remoteMuted.get(remoteUid);
        if (muted == null) {
            muted = allRemoteMuted != null ? allRemoteMuted : !autoSubscribe;
        }
        return !muted;
    }

    /** Tells the members of a channel each change of who publishes and who decodes whom. */
    private static void refresh(List<RtcEngine> members) {
        if (members == null) {
            return;
        }
        for (RtcEngine member : members) {
            if (member.encoding != member.publish) {
                boolean encoding = member.encoding = member.publish;
                post(() -> member.handler.onLocalAudioStateChanged(encoding ? 2 : 0, 0));
                for (RtcEngine other : members) {
                    if (other != member) {
                        post(() -> other.handler.onUserMuteAudio(member.uid, !encoding));
                    }
                }
            }
        }
        for (RtcEngine member : members) {
            for (RtcEngine remote : members) {
                boolean decodes = remote != member && remote.encoding && member.subscribes(remote.uid);
                if (remote != member && decodes != member.decoding.contains(remote.uid)) {
                    if (decodes) {
                        member.decoding.add(remote.uid);
                    } else {
                        member.decoding.remove(remote.uid);
                    }
                    post(() -> member.handler.onRemoteAudioStateChanged(remote.uid, decodes ? 2 : 0, 0, 0));
                }
            }
        }
    }
}
