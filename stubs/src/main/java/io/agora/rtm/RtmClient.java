// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A client of the process-wide RTM: logged-in users are kept in one registry, and every callback
 * is delivered in order on one background thread, as the SDK's are.
 */
public class RtmClient {
    /** Error code of a peer that is not online. */
    public static final int PEER_UNREACHABLE = 3;
    public static final int NOT_LOGGED_IN = 102;

    static final Object LOCK = new Object();
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtm-events");
        thread.setDaemon(true);
        return thread;
    });

    private final RtmClientListener listener;
    private String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        return new RtmClient(listener);
    }

    static void post(Runnable event) {
        EVENTS.execute(event);
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            post(() -> callback.onFailure(new ErrorInfo(code, description)));
        }
    }

    static <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    String loggedInUser() {
        synchronized (LOCK) {
            return ONLINE.get(userId) == this ? userId : null;
        }
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        // Fails for a null or empty token here; Agora's RTM SDK lets a project without an app
        // certificate log in with no token.
        if (token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
            fail(callback, 3, "invalid token or user id");
            return;
        }
        synchronized (LOCK) {
            post(() -> listener.onConnectionStateChanged(2, 1));
            RtmClient previous = ONLINE.put(userId, this);
            if (previous != null && previous != this) {
                post(() -> previous.listener.onConnectionStateChanged(5, 8));
            }
            this.userId = userId;
            post(() -> listener.onConnectionStateChanged(3, 2));
            succeed(callback, null);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (loggedInUser() == null) {
                fail(callback, NOT_LOGGED_IN, "not logged in");
                return;
            }
            ONLINE.remove(userId);
            post(() -> listener.onConnectionStateChanged(1, 6));
            succeed(callback, null);
        }
    }

    /** Frees the client: a logged-in user leaves at once, with no events. */
    public void release() {
        synchronized (LOCK) {
            if (loggedInUser() != null) {
                ONLINE.remove(userId);
            }
        }
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /**
     * The options are ignored here, so offline messaging, which Agora's options can enable, is
     * never used and a peer that is not online always fails.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (LOCK) {
            String sender = loggedInUser();
            if (sender == null) {
                fail(callback, NOT_LOGGED_IN, "not logged in");
                return;
            }
            RtmClient peer = ONLINE.get(peerId);
            if (peer == null) {
                fail(callback, PEER_UNREACHABLE, "peer unreachable");
                return;
            }
            post(() -> peer.listener.onMessageReceived(message, sender));
            succeed(callback, null);
        }
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        synchronized (LOCK) {
            Map<String, Boolean> status = new HashMap<>();
            for (String peerId : peerIds) {
                status.put(peerId, ONLINE.containsKey(peerId));
            }
            succeed(callback, status);
        }
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        if (token == null || token.isEmpty()) {
            fail(callback, 1, "invalid token");
        } else {
            succeed(callback, null);
        }
    }

    /** The one way to make a channel: the project's callers are handed one. */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        return new RtmChannel(this, channelId, channelListener);
    }
}
