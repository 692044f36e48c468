/*
 * One callback per page action; only onJumpBuyGoodsDetailsPage carries data, the goods id the page
 * passed.
 */
package app.vr.show.rtc;

/**
 * The page's calls, forwarded by VrShowJsBridge.
 */
public interface VrShowViewListener {
    void onHangUp();

    void onMute();

    void onUnMute();

    void onConnectedSuccess();

    void onConnectedFail();

    void onInformRtmTokenExpire();

    void onCanReceiveSceneData();

    void onCreateAndJoinRtcChannel();

    void onJumpBuyGoodsDetailsPage(String goodsId);
}
