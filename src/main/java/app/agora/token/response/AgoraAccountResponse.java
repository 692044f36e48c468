/*
 * Parses the account info reply, whose data holds three account entries by position, into typed
 * accounts for container RTC, container RTM and H5 RTM use.
 */
package app.agora.token.response;

import app.response.BaseResponse;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraAccountResponse extends BaseResponse {

    private static final String TAG = "AgoraAccountResponse";
    private AgoraAccountBean containerRtcAccount;
    private AgoraAccountBean containerRtmAccount;
    private AgoraAccountBean h5RtmAccount;

    public AgoraAccountResponse(JSONObject object) {
        super(object);
    }

    @Override
    public void onParsed() {
        try {
            if (null != data) {
                // Index 0 is RTC, 1 is container RTM and 2 is H5 RTM, read in the order 1, 2, 0.
                // With only two entries, the index-2 read throws, the exception is printed and
                // swallowed, and containerRtcAccount stays null.
                containerRtmAccount = new AgoraAccountBean(data.getJSONObject(1));
                h5RtmAccount = new AgoraAccountBean(data.getJSONObject(2));
                containerRtcAccount = new AgoraAccountBean(data.getJSONObject(0));
                Logger.verbose(TAG, toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AgoraAccountBean getContainerRtcAccount() {
        return containerRtcAccount;
    }

    public AgoraAccountBean getContainerRtmAccount() {
        return containerRtmAccount;
    }

    public AgoraAccountBean getH5RtmAccount() {
        return h5RtmAccount;
    }

    @Override
    public String toString() {
        return "AgoraAccountResponse{" + "containerRTMAccount=" + containerRtmAccount + ", h5RTMAccount=" + h5RtmAccount + ", containerRTCAccount=" + containerRtcAccount + '}';
    }
}
