/*
 * Parses an RTC token reply whose data holds one token entry at index 0.
 */
package app.agora.token.response;

import app.response.BaseResponse;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraRtcTokenResponse extends BaseResponse {

    private static final String TAG = "AgoraRTCTokenResponse";
    private AgoraTokenBean containerRtcToken;

    public AgoraRtcTokenResponse(JSONObject object) {
        super(object);
    }

    @Override
    public void onParsed() {
        try {
            if (null != data) {
                // If data is null the parse is skipped; if data is empty, the index-0 read throws,
                // the exception is printed and swallowed, and getContainerRtcToken returns null in
                // both cases.
                containerRtcToken = new AgoraTokenBean(data.getJSONObject(0));
                Logger.verbose(TAG, toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AgoraTokenBean getContainerRtcToken() {
        return containerRtcToken;
    }

    @Override
    public String toString() {
        return "AgoraRTCTokenResponse{" + "containerRTCToken=" + containerRtcToken + '}';
    }
}
