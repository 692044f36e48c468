/*
 * Answers incoming VR show invites that arrive as RTM messages and drives the RTC call and web
 * page that follow. onPeerMessage and sendMessage feed ServiceSignallingEngine, which calls
 * serviceHost. onInvite holds one call at a time, checks the login flag and whether the caller is
 * online, gives the listener a SessionToken and starts OfflineChecker. attachView answers and
 * loads the page with a fresh H5 token. The page then asks viewListener to create and join an RTC
 * channel, whose details callerActions sends to the caller, and the client's stream moves the show
 * to state 3. Failure paths call resetCall directly or hand it over as a ResetCallback.
 */
package app.webview.showservice;

import app.call.CallStateListener;
import app.call.RtcClient;
import app.listener.Callback;
import app.listener.Signaller;
import app.listener.StateListener;
import app.log.ConditionWaiter;
import app.log.FeatureSwitch;
import app.log.Logger;
import app.manager.FlagHolder;
import app.signalling.engine.service.ServiceHost;
import app.signalling.engine.service.ServiceSignallingEngine;
import app.signalling.engine.service.signalling.ServiceCancelSignalling;
import app.signalling.engine.service.signalling.ServiceEndSignalling;
import app.signalling.engine.service.signalling.ServiceInviteSignalling;
import app.signalling.engine.service.signalling.ServiceLeaveSignalling;
import app.signalling.engine.service.signalling.ServiceStatusSignalling;
import app.vr.show.ResetCallback;
import app.vr.show.core.BaseVrShowController;
import app.vr.show.core.PeerMessageCallback;
import app.vr.show.rtc.VrShowView;
import app.vr.show.rtc.VrShowViewImpl;
import app.vr.show.rtc.VrShowViewListener;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShowServiceImpl extends BaseVrShowController implements ShowService {
    private final static String TAG = "ZQVRShowServiceImpl";
    /**
     * One Timer serves every call; startCheckTask schedules on it and resetCall only purges it, so
     * it stays usable for the next call.
     */
    Timer timer = new Timer();
    // call data
    ServiceInviteSignalling currentCall;
    // web page requested the scene data
    private boolean sceneReceived;
    // client publishes its stream
    private boolean clientPublishing;
    // client in RTC Channel
    private boolean clientJoined;
    // check h5 whether invalid
    private TimerTask checkTask;
    // content data
    private ServiceCancelSignalling sceneData;
    /**
     * Outgoing actions toward the caller: most build a signalling with the engine from the held
     * invite id and send it to the caller's peer, and they return early when no call is held.
     */
    private ShowView callerActions = new ShowView() {
        @Override
        public void notifyRtcLinkSucceed() {
            // Forwards to the VrShowView installed in the constructor.
            getShowView().notifyRtcLinkSucceed();
        }

        @Override
        public void failRtcLink(ResetCallback callback) {
            // show end
            setVrShowState(5, 4);
            // resetCall is not called here; it is left to the view through the callback passed in.
            getShowView().notifyRtcLinkFailed(callback);
        }

        @Override
        public void sendJoinInfo(String channelId, String password) {
            // A reset between channel creation and this call leaves no invite to address, so
            // nothing is sent.
            if (currentCall == null) {
                return;
            }
            // get message
            String msg = getSignallingEngine().sendJoin(currentCall.getInviteId(), roomId, rtmClient.getContainerUserId(), rtcClient.getUid(), channelId, password);
            // Join info goes to the caller's container, not to the caller's page used by the
            // other actions.
            sendPeerMessage(currentCall.getCallerContainerId(), msg, new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "send join rtc channel message succeed");
                    // check that the client joins the channel
                    ConditionWaiter.waitUntil(new ConditionWaiter.Condition() {
                        @Override
                        public boolean check() {
                            Logger.verbose(TAG, "is Client Join RTC Channel：" + clientJoined);
                            // Becomes true only in onMemberJoined while the state is 2.
                            return clientJoined;
                        }
                    }, 10, new ConditionWaiter.WaitCallback() {
                        // The client never entered the channel within the wait, so the RTC link is
                        // failed and the call reset through the callback.
                        @Override
                        public void onTimeout() {
                            // timeout error
                            callerActions.failRtcLink(new ResetCallback() {
                                @Override
                                public void onReset() {
                                    resetCall();
                                }
                            });
                        }
                    });
                }
                @Override
                public void onError(int rtmError, int errorCode) {
                    // The caller never got the channel details and cannot join, so the link is
                    // failed right away.
                    Logger.error(TAG, "send join rtc channel message failed,error code:" + rtmError + " reason code:" + errorCode);
                    callerActions.failRtcLink(new ResetCallback() {
                        @Override
                        public void onReset() {
                            resetCall();
                        }
                    });
                }
            });
        }

        // Sends an ack for the held invite to the caller; disconnect uses it whenever the state is
        // not 3, and the outcome is only logged.
        @Override
        public void refuse() {
            if (currentCall == null) {
                return;
            }
            String message = getSignallingEngine().sendAck(currentCall.getInviteId());
            sendPeerMessage(currentCall.getCallerPeerId(), message, new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    Logger.info(TAG, "refuse call succeed");
                }

                @Override
                public void onError(int rtmError, int httpError) {
                    Logger.error(TAG, "refuse call error");
                }
            });
        }

        // get message, send user busy
        @Override
        public void sendBusy(ServiceInviteSignalling call) {
            Logger.debug(TAG, "busy call,call:" + call.getInviteId());
            if (call == null) {
                return;
            }
            // Built from the new invite's id and sent to its caller, not currentCall, so the call
            // in progress is untouched.
            String message = getSignallingEngine().sendReject(call.getInviteId());
            sendPeerMessage(call.getCallerPeerId(), message, new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "busy call succeed");
                }

                @Override
                public void onError(int rtmError, int httpError) {
                    Logger.error(TAG, "busy call error");
                }
            });
        }

        // Tells the caller the call was taken, using a dial signalling for the held invite.
        @Override
        public void answer() {
            if (currentCall == null) {
                return;
            }
            // respond call
            String message = getSignallingEngine().sendDial(currentCall.getInviteId());
            sendPeerMessage(currentCall.getCallerPeerId(), message, new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    Logger.info("VR_SHOW_CONNECTION","answer call succeed");
                }
                @Override
                public void onError(int rtmError, int httpError) {
                    Logger.info("VR_SHOW_CONNECTION","answer call failed");
                    // If the answer cannot be delivered, the call is abandoned: state 5 with
                    // reason 3, then a full reset.
                    setVrShowState(5, 3);
                    resetCall();
                }
            });
        }

        @Override
        public void sendAnswerFailed() {
            Logger.debug(TAG, "send answer failed,call:" + currentCall.getInviteId());
            if (currentCall == null) {
                return;
            }
            // Built with sendHangup on the held invite; the outcome is only logged.
            String message = getSignallingEngine().sendHangup(currentCall.getInviteId());
            sendPeerMessage(currentCall.getCallerPeerId(), message, new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "send answer failed succeed");
                }

                @Override
                public void onError(int rtmError, int httpError) {
                    Logger.error(TAG, "send answer failed error");
                }
            });
        }

        // onInvite uses this when the login flag is off, after storing the new invite in
        // currentCall.
        @Override
        public void sendOffline() {
            Logger.debug(TAG, "send offline state,call:" + currentCall.getInviteId());
            if (currentCall == null) {
                return;
            }
            String msg = getSignallingEngine().sendMute(currentCall.getInviteId());
            sendPeerMessage(currentCall.getCallerPeerId(), msg, new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "send offline succeed");
                    // Reset on both outcomes, so the invite stored just before is cleared whatever
                    // the send result.
                    resetCall();
                }

                @Override
                public void onError(int rtmError, int httpError) {
                    Logger.error(TAG, "send offline error");
                    resetCall();
                }
            });
        }
    };
    /**
     * Engine callbacks for decoded messages, registered in the constructor.
     */
    private ServiceHost serviceHost = new ServiceHost() {
        @Override
        public synchronized void onInvite(ServiceInviteSignalling message) {
            // receive call
            Logger.info("VR_SHOW_CONNECTION", "receive call");
            // Example: while call A is held, invite B gets sendBusy with B's own id and caller,
            // and A stays in currentCall.
            if (currentCall != null) {
                // service busy,send busy message
                Logger.info("VR_SHOW_CONNECTION", "service busy");
                callerActions.sendBusy(message);
                return;
            }
            // Set before the login check so that sendOffline can address this caller.
            currentCall = message;
            // Outside debug builds, a disabled FlagHolder flag makes the service report itself
            // offline instead of ringing.
            if (!FeatureSwitch.isDebug() && !FlagHolder.getFlag().getEnabled()) {
                callerActions.sendOffline();
                return;
            }
            if (listener == null) {
                return;
            }
            // An online reply hands the call info to the listener and starts the offline checks; a
            // peer that is offline reports onCallInvalid and clears the call.
            rtmClient.queryPeerOnline(message.getCallerPeerId(), new StateListener() {
                @Override
                public void onOnline(Map<String, Boolean> status) {
                    ((ShowListener) listener).onReceiveCall(new SessionToken(message.getCallInfo()));
                    // scheduled task
                    startCheckTask();
                }

                @Override
                public void onOffline(int errorCode, int reason) {
                    ((ShowListener) listener).onCallInvalid();
                    // Clears the invite so the next one is not answered as busy.
                    resetCall();
                }
            });
        }

        // call is no longer valid
        @Override
        public void onCallInvalid(ServiceStatusSignalling message) {
            Logger.info("VR_SHOW_CONNECTION", "receive call invalid");
            // A status message with no call held is ignored.
            if (currentCall == null) {
                return;
            }
            if (listener != null) {
                ((ShowListener) listener).onCallInvalid();
            }
            // stateCallback is set by attachView and cleared by resetCall, so only a call already
            // attached moves to state 5; an unanswered one is just reset.
            if (stateCallback != null) {
                // moved to end state
                setVrShowState(5, 6);
            }
            resetCall();
        }

        // caller cancelled the call
        @Override
        public void onCallCancel(ServiceLeaveSignalling message) {
            Logger.info("VR_SHOW_CONNECTION", "receive cancel call");
            if (currentCall == null) {
                return;
            }
            // Only an attached call moves to state 5 with reason 5 and has its page told through
            // cancelRespond.
            if (stateCallback != null) {
                setVrShowState(5, 5);
                getShowView().cancelRespond();
            }
            if (listener != null) {
                ((ShowListener) listener).onCancelCall();
            }
            resetCall();
        }

        /**
         * @param message ends the call when it is not valid
         */
        @Override
        public void onJoinResult(ServiceEndSignalling message) {
            // A valid result needs no action; only an invalid one fails the RTC link.
            if(message.isValid()){
                return;
            }
            callerActions.failRtcLink(new ResetCallback() {
                @Override
                public void onReset() {
                    resetCall();
                }
            });
        }

        // receive scene data
        @Override
        public void onSceneData(ServiceCancelSignalling message) {
            Logger.info("VR_SHOW_CONNECTION", "receive scene data");
            // Scene data can arrive before or after the page is ready: it goes straight to the
            // page once sceneReceived is set, otherwise it waits in sceneData, and a later message
            // overwrites an earlier one.
            if (sceneReceived) {
                getShowView().setSceneData(message.getSceneData());
            } else {
                // keep it until the page requests it
                sceneData = message;
            }
        }
    };
    /**
     * Page events, installed on the view by onStarted.
     */
    private VrShowViewListener viewListener = new VrShowViewListener() {
        @Override
        public void onUnMute() {
            rtcClient.unmuteLocalAudio();
        }

        @Override
        public void onJumpBuyGoodsDetailsPage(String message) {
            // attachView stores a ShowSignal as stateCallback, which is what this cast relies on.
            if (stateCallback != null) {
                ((ShowSignal) stateCallback).onJumpBuyGoodsDetailsPage(message);
            }
        }

        @Override
        public void onHangUp() {
            // Notified before resetCall sets stateCallback to null, since afterwards there is
            // nothing left to notify.
            if (stateCallback != null) {
                stateCallback.onStateReset();
            }
            resetCall();
        }

        @Override
        public void onMute() {
            rtcClient.muteLocalAudio();
        }

        @Override
        public void onInformRtmTokenExpire() {
            // The token arrives through onSuccess and is passed on to the page; onError changes
            // the connection state to (4, 3).
            rtmClient.renewH5RtmToken(new Callback() {
                @Override
                public void onSuccess(String token) {
                    // callback token to h5
                    getShowView().setH5RtmToken(token);
                }

                @Override
                public void onError() {
                    notifyConnectionStateChanged(4, 3);
                }
            });
        }

        @Override
        public void onCanReceiveSceneData() {
            // Scene data that arrived earlier is flushed here; data that arrives later goes
            // straight through onSceneData.
            sceneReceived = true;
            Logger.info("VR_SHOW_CONNECTION", "request scene data");
            if (sceneData != null) {
                getShowView().setSceneData(sceneData.getSceneData());
            }
        }

        // create rtc channel
        @Override
        public void onCreateAndJoinRtcChannel() {
            // onChannelCreated joins the created channel. onError and onSessionExpired both end
            // the call.
            rtcClient.createChannel(new CallStateListener() {
                @Override
                public void onError(int errorCode, int reason) {
                    Logger.info("VR_SHOW_CONNECTION", "create rtc channel failed");
                    callerActions.failRtcLink(new ResetCallback() {
                        @Override
                        public void onReset() {
                            resetCall();
                        }
                    });
                }

                @Override
                public void onChannelCreated(final String channelId, final String password) {
                    // rtc channel created
                    Logger.info("VR_SHOW_CONNECTION", "create rtc channel succeed");
                    // join channel
                    rtcClient.joinChannelWithToken(channelId, password, new PeerMessageCallback() {
                        @Override
                        public void onSuccess() {
                            // join rtc channel
                            Logger.info("VR_SHOW_CONNECTION", "join rtc channel succeed");
                            // The service joins first, then sends the channel id and password so
                            // the caller joins an existing channel.
                            callerActions.sendJoinInfo(channelId, password);
                        }

                        @Override
                        public void onError(int rtmError, int httpError) {
                            Logger.info("VR_SHOW_CONNECTION", "join rtc channel failed");
                            callerActions.failRtcLink(new ResetCallback() {
                                @Override
                                public void onReset() {
                                    resetCall();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onSessionExpired() {
                    Logger.info("VR_SHOW_CONNECTION", "create rtc channel failed, zq token invalid");
                    callerActions.failRtcLink(new ResetCallback() {
                        @Override
                        public void onReset() {
                            resetCall();
                        }
                    });
                }
            });
        }

        @Override
        public void onConnectedSuccess() {
            // Moves to state 3 with reason 2, the state in which disconnect hangs up instead of
            // refusing.
            setVrShowState(3, 2);
        }

        @Override
        public void onConnectedFail() {
            // Only a failure during state 2 ends the call; in any other state it is ignored.
            if (vrShowState != 2) {
                return;
            }
            setVrShowState(5, 3);
            resetCall();
        }
    };

    /**
     * Clients are stored first; the constructor ends by registering serviceHost so that dispatched
     * messages reach it.
     */
    public ShowServiceImpl(Signaller rtmClient, RtcClient rtcClient) {
        this.rtcClient = rtcClient;
        this.rtmClient = rtmClient;
        // signallingEngine must exist before getSignallingEngine casts it and the host is set.
        signallingEngine = new ServiceSignallingEngine();
        // rtc view controller
        view = new VrShowViewImpl();
        getSignallingEngine().setHost(serviceHost);
    }

    /**
     * A fresh OfflineChecker per call, since a TimerTask that has been cancelled cannot be
     * scheduled again.
     */
    private void startCheckTask() {
        checkTask = new OfflineChecker(this);
        // first check after 1s, then every 2s
        timer.schedule(checkTask, 1000, 2000);
    }

    /**
     * The cast holds because the constructor assigns a ServiceSignallingEngine.
     */
    final ServiceSignallingEngine getSignallingEngine() {
        return (ServiceSignallingEngine) signallingEngine;
    }

    /**
     * Connecting starts from a clean call state.
     */
    @Override
    public void connect() {
        resetCall();
    }

    /**
     * Returns every per-call field to its starting value so the next onInvite finds no call.
     * Example: afterwards vrShowState is 1, so onMemberJoined no longer sets clientJoined and
     * onConnectedFail returns early.
     */
    final void resetCall() {
        Logger.info("VR_SHOW_CONNECTION", "resetCall");
        stateCallback = null;
        // initial state
        vrShowState = 1;
        // clear call data
        currentCall = null;
        clientPublishing = false;
        clientJoined = false;
        sceneData = null;
        sceneReceived = false;
        // Clears the page before the RTC channel is left.
        getShowView().resetView();
        if (rtcClient != null) {
            // The RTC client leaves the channel on every reset, including from connect and destroy.
            rtcClient.leaveChannel();
        }
        if (checkTask != null) {
            // cancel stops later runs of the checker, and purge then drops cancelled tasks from
            // the timer's queue.
            checkTask.cancel();
        }
        timer.purge();
    }

    /**
     * In state 3 the view hangs up; in any other state the caller is sent a refusal, and nothing
     * is sent when no call is held. Both paths end in resetCall.
     */
    @Override
    public void disconnect() {
        if (vrShowState == 3) {
            view.hangUp();
        } else {
            // reject message
            callerActions.refuse();
        }
        resetCall();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the call state is cleared.
        super.destroy();
        resetCall();
    }

    /**
     * The cast holds because the constructor assigns a VrShowViewImpl.
     */
    public VrShowView getShowView() {
        return (VrShowView) view;
    }

    @Override
    protected void onStarted() {
        // Page events reach viewListener only after this runs.
        getShowView().setListener(viewListener);
    }

    @Override
    protected void onPeerMessage(String sessionId, String message) {
        // Each peer message is decoded by the engine, which calls back into serviceHost.
        getSignallingEngine().dispatchMessage(message);
    }

    @Override
    protected void onMemberJoined(int uid) {
        ArrayList<Integer> uids = new ArrayList<>();
        uids.add(uid);
        // watch rtc client stream
        rtcClient.subscribeUsers(uids);
        Logger.debug(TAG, "onRTCMemberJoin vrShowState:" + vrShowState);
        // clientJoined is only set in state 2, and the wait in sendJoinInfo depends on it.
        if (vrShowState == 2) {
            // client already join successful
            clientJoined = true;
            // The publish outcome is not acted on; the wait below catches a missing client stream
            // instead.
            rtcClient.startPublishing(new PeerMessageCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int rtmError, int httpError) {

                }
            });
            // check that the client publishes its stream
            ConditionWaiter.waitUntil(new ConditionWaiter.Condition() {
                @Override
                public boolean check() {
                    Logger.verbose(TAG, "is Client publish stream：" + clientPublishing);
                    // Set by onStreamAdded when the client's stream arrives in state 2.
                    return clientPublishing;
                }
            }, 10, new ConditionWaiter.WaitCallback() {
                // No client stream arrived within the wait, so the RTC link is failed.
                @Override
                public void onTimeout() {
                    // timeout error
                    callerActions.failRtcLink(new ResetCallback() {
                        @Override
                        public void onReset() {
                            resetCall();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onMemberLeft(int uid) {

    }

    /**
     * stateCallback is stored before setVrShowState so the move to state 2 can be reported, and
     * the page is loaded only after an H5 token arrives.
     */
    @Override
    public void attachView(WebView webView, ShowSignal callback) {
        stateCallback = callback;
        // State 2 is what onMemberJoined, onStreamAdded and onConnectedFail check.
        setVrShowState(2, 1);
        // answer the call
        callerActions.answer();
        //Init WebView
        getShowView().attachView(webView);
        rtmClient.requestH5RtmToken(new Callback() {
            @Override
            public void onSuccess(String token) {
                Logger.info("VR_SHOW_CONNECTION","get h5 rtm token succeed");
                // If the call was reset while the token was being requested, the page is not
                // loaded.
                if (currentCall != null) {
                    // The page URL is built from the invite with the H5 user id, the H5 app id and
                    // the new token.
                    String message = currentCall.buildVrUrl(rtmClient.getH5UserId(), rtmClient.getH5AppId(), token);
                    getShowView().loadPage(message, null);
                }
            }

            @Override
            public void onError() {
                Logger.info("VR_SHOW_CONNECTION","get h5 rtm token failed");
                setVrShowState(5,3);
                resetCall();
            }
        });
    }

    @Override
    public void bindListener(String userId, ShowListener listener) {
        // Example: with rtmState 3 the state (3, 2) is reported again and the listener already
        // bound is kept.
        if (rtmState == 3) {
            notifyConnectionStateChanged(3, 2);
            Logger.warn("VR_SHOW_CONNECTION", "already login");
            return;
        }
        // Any state other than 1 and 3 returns without storing the listener or reporting anything.
        if (rtmState != 1) {
            return;
        }
        this.listener = listener;
        // The listener is kept even when the user id is missing. The state is reported as (1, 3) and
        // no login is attempted.
        if (userId == null || userId.isEmpty()) {
            // no user id
            notifyConnectionStateChanged(1, 3);
            return;
        }
        // Logs in with the user id.
        initialize(userId);
    }

    @Override
    public void sendMessage(String message) {
        // Messages from the app side take the same dispatch path as peer messages, but only while
        // rtmState is 3.
        if (rtmState == 3) {
            getSignallingEngine().dispatchMessage(message);
        }
    }

    @Override
    protected void onStreamAdded(int uid) {
        // Example: the first stream in state 2 sets clientPublishing, notifies the view and moves
        // to state 3; a second stream finds state 3 and does nothing.
        if (!clientPublishing && vrShowState == 2) {
            Logger.info("VR_SHOW_CONNECTION", "client join rtc channel succeed");
            clientPublishing = true;
            callerActions.notifyRtcLinkSucceed();
            setVrShowState(3, 2);
        }
    }

    @Override
    protected void onStreamRemoved(int uid) {
    }

    @Override
    protected void onLeaveChannel() {
        // resetCall sets state 1 before calling leaveChannel, so a leave seen in that state is
        // logged as a release.
        if (vrShowState == 1) {
            Logger.info(TAG, "release call");
        }
    }
}
