/*
 * Adapts one RTM channel to the StreamBinder interface. An internal RtmChannelListener forwards
 * incoming channel text messages and member join and leave events to a RenderCallback. The
 * StreamBinder calls turn into channel leave, send-message and join requests, and their outcomes
 * go to the given PeerMessageCallback, with failures reported as the SDK error code plus a fixed
 * second argument of 1. The client and channel id come in through the constructor, the channel
 * through setChannel and the callback through setRenderCallback. Those setters must run before the
 * matching calls or events arrive.
 */
package app.agora.rtm;

import app.call.RenderCallback;
import app.vr.show.core.PeerMessageCallback;
import app.listener.StreamBinder;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.List;

public class RtmChannelImpl implements StreamBinder {
    /**
     * Used only to build outgoing message objects; the sending itself goes through channel.
     */
    private RtmClient client;


    /**
     * Null until setChannel runs; startStream, startStreamWithTag and stopStream dereference it
     * without a check.
     */
    private RtmChannel channel;
    /**
     * Passed as the first argument of onStreamUpdated, so the receiver knows which channel a
     * message came from.
     */
    private String channelId;

    public RtmChannelImpl(RtmClient client, String channelId) {
        this.client = client;
        this.channelId = channelId;
    }

    /**
     * Target of every forwarded channel event. It stays null until setRenderCallback runs, so an
     * event that arrives earlier throws NullPointerException.
     */
    private RenderCallback memberListener;

    /**
     * The member count, attribute, image and file handlers are empty, so only text messages and
     * member join and leave events reach memberListener.
     */
    private RtmChannelListener listener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            // Only the text body is forwarded; the sending member is dropped.
            memberListener.onStreamUpdated(channelId, rtmMessage.getText());
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            memberListener.onStreamRemoved(rtmChannelMember.getUserId());
        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            memberListener.onStreamAdded(rtmChannelMember.getUserId());
        }
    };

    /**
     * Events reach memberListener only if this instance is the listener the channel reports to.
     */
    public RtmChannelListener getListener() {
        return listener;
    }

    @Override
    public void setRenderCallback(RenderCallback renderCallback) {
        memberListener = renderCallback;
    }

    public void setChannel(RtmChannel channel) {
        this.channel = channel;
    }

    @Override
    public void startStream(Object renderer, PeerMessageCallback callback) {
        // Leaves the channel; the renderer argument is not used.
        channel.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onError(errorInfo.getErrorCode(), 1);
            }
        });
    }

    @Override
    public void startStreamWithTag(Object stream, String payload, PeerMessageCallback callback) {
        // The payload string becomes the message text; the stream argument is not used.
        RtmMessage message = client.createMessage(payload);

        // Create SendMessageOptions instance and set enableOfflineMessaging to false
        SendMessageOptions options = new SendMessageOptions();
        options.enableOfflineMessaging = false;
        channel.sendMessage(message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onError(errorInfo.getErrorCode(), 1);
            }
        });
    }

    @Override
    public void stopStream(Object stream, String screen, PeerMessageCallback callback) {
        // Joins the channel; stream and screen are not used, and the outcome is reported in the
        // same shape as leave and send.
        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onError(errorInfo.getErrorCode(), 1);
            }
        });
    }
}
