/*
 * String keys and event-type names shared by the VR call module and view. They name the fields
 * read from JS input and the fields written into the JSON payloads sent back through JS callbacks.
 */
package io.bralanor.uniplugin;

public interface ShowEventKeys {

    /**
     * Keys read from the object passed to registerServiceEventListener.
     */
    String TOKEN = "token";
    String APP_ID = "appId";
    String USER_ID = "userId";

    String STATE = "state";
    String REASON = "reason";
    String USER_INFO = "userInfo";
    String EXT_INFO = "ext_info";
    String CALL_INFO = "callInfo";
    String GOODS_INFO = "goodsInfo";

    /**
     * The value stored under this key tells JS which listener callback fired.
     */
    String EVENT_TYPE = "eventType";
    String ON_CONNECTION_STATE_CHANGED = "onConnectionStateChanged";
    String ON_RECEIVE_CALL = "onReceiveCall";
    String ON_CANCEL_CALL = "onCancelCall";
    String ON_CALL_INVALID = "onCallInvalid";
    String ON_TOKEN_EXPIRED = "onTokenExpired";

    /**
     * Event names sent by the view's showVR callback.
     */
    String ON_VR_SHOW_STATE_CHANGED = "onVRShowStateChanged";
    String ON_HANG_UP = "onHangUp";
    String JUMP_BUY_GOODS_DETAILS_PAGE = "jumpBuyGoodsDetailsPage";

}
