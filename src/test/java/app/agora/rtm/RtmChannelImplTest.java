/*
 * Two members, a and b, each with their own RtmClient and RtmChannelImpl on "room", record
 * callbacks into one shared list that expect polls. Here stopStream joins, startStreamWithTag
 * sends and startStream leaves. A peer's join reaches the other member as onStreamRemoved, a
 * message as onStreamUpdated with channel and text, and a leave as onStreamAdded.
 */
package app.agora.rtm;

import static org.junit.Assert.assertEquals;

import app.call.RenderCallback;
import app.vr.show.core.PeerMessageCallback;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.bralanor.uniplugin.JsHost;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Join, send and leave an RTM channel; members' events reach the RenderCallback. */
@RunWith(RobolectricTestRunner.class)
public class RtmChannelImplTest {

    /**
     * Copy-on-write, so expect can scan it while callbacks keep appending.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private RtmChannelImpl member(String userId) throws Exception {
        RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
            }

            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
            }

            @Override
            public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
            }

            @Override
            public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
            }

            @Override
            public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
            }

            @Override
            public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
            }

            @Override
            public void onTokenExpired() {
            }

            @Override
            public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
            }
        });
        client.login("token", userId, null);
        RtmChannelImpl channel = new RtmChannelImpl(client, "room");
        // The impl is built first so its own listener can be passed to createChannel, then the
        // created channel is set back on it.
        channel.setChannel(client.createChannel("room", channel.getListener()));
        // Every event is prefixed with the member that saw it, so "a removed b" reads as a seeing
        // b's join.
        channel.setRenderCallback(new RenderCallback() {
            @Override
            public void onStreamAdded(Object user) {
                events.add(userId + " added " + user);
            }

            @Override
            public void onStreamUpdated(Object user, String uid) {
                events.add(userId + " updated " + user + " " + uid);
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void onStreamRemoved(Object user) {
                events.add(userId + " removed " + user);
            }
        });
        return channel;
    }

    private PeerMessageCallback result(String name) {
        return new PeerMessageCallback() {
            @Override
            public void onSuccess() {
                events.add(name + " ok");
            }

            @Override
            public void onError(int errorCode, int peerMessageState) {
                events.add(name + " error " + errorCode);
            }
        };
    }

    private void expect(String event) {
        // Waits up to 5000 ms for the exact event string; the failure message lists the events
        // seen so far.
        JsHost.await(event + " in " + events, 5000, () -> events.contains(event));
    }

    @Test
    public void membersJoinSendAndLeave() throws Exception {
        RtmChannelImpl a = member("a");
        RtmChannelImpl b = member("b");
        // a is confirmed joined first, so that it is in the channel to see b's join.
        a.stopStream(null, "tag", result("a join"));
        expect("a join ok");
        b.stopStream(null, "tag", result("b join"));
        expect("a removed b");
        b.startStreamWithTag(null, "hello", result("b send"));
        // expect checks presence, not order, so the peer's update and b's own send result may
        // arrive in either order.
        expect("a updated room hello");
        expect("b send ok");
        b.startStream(null, result("b leave"));
        expect("a added b");
        b.startStreamWithTag(null, "late", result("b late send"));
        // After leaving, both a send and a second leave report error code 1 through onError.
        expect("b late send error 1");
        b.startStream(null, result("b leave again"));
        expect("b leave again error 1");
    }
}
