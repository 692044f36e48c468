/*
 * Parses an RTM token reply whose data holds the container token at index 0 and the H5 token at
 * index 1.
 */
package app.agora.token.response;

import app.response.BaseResponse;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraRtmTokenResponse extends BaseResponse {

    private static final String TAG = "AgoraRTMTokenResponse";
    private AgoraTokenBean containerRtmToken;
    private AgoraTokenBean h5RtmToken;

    public AgoraRtmTokenResponse(JSONObject object) {
        super(object);
    }

    @Override
    public void onParsed() {
        try {
            // Entries are read in order. With a single entry, containerRtmToken is set and the
            // failed index-1 read leaves h5RtmToken null; the JSONException is printed and not
            // rethrown.
            containerRtmToken = new AgoraTokenBean(data.getJSONObject(0));
            h5RtmToken = new AgoraTokenBean(data.getJSONObject(1));
            Logger.verbose(TAG, toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AgoraTokenBean getContainerRtmToken() {
        return containerRtmToken;
    }

    public AgoraTokenBean getH5RtmToken() {
        return h5RtmToken;
    }

    @Override
    public String toString() {
        return "AgoraTokenResponse{" + "containerRTMToken=" + containerRtmToken + ", h5RTMToken=" + h5RtmToken + '}';
    }
}
