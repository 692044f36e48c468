package app.webview.showservice;

import app.vr.show.core.VrShowStateCallback;

/**
 * Callback for the web page of a VR show.
 */
public interface ShowSignal extends VrShowStateCallback {
    /***
     * The page asks for the details page of a goods item
     * @param goodsId goods id
     */
    void onJumpBuyGoodsDetailsPage(String goodsId);

    /**
     * Re-declared from VrShowStateCallback with the same signature.
     */
    @Override
    void onStateChanged(int oldState,int newState);
}
