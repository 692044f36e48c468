/*
 * Fetches account details and RTM and RTC tokens from a remote service on a shared background
 * pool, and stores each parsed reply in a field that a getter returns. requestAccountInfo must
 * succeed first, because both token requests build their payloads from the accounts it stored.
 * Each request runs the same loop: read the service token from TokenManager, post JSON with it as
 * Authorization, then map the reply code to a new TokenManager state and a callback. While replies
 * say the token expired, it retries after a one-second pause, for at most four passes. Callbacks
 * run on the pool thread, not on the caller's.
 */
package app.rtc.account;

import app.agora.token.request.RtcTokenPayload;
import app.agora.token.request.RtmTokenPayload;
import app.agora.token.response.AgoraAccountResponse;
import app.agora.token.response.AgoraRtcTokenResponse;
import app.agora.token.response.AgoraRtmTokenResponse;
import app.config.ErrorCodes;
import app.log.Logger;
import app.manager.TokenManager;
import app.net.HttpConnectionUtils;
import app.net.JsonResponseHandler;
import app.token.TokenConstants.TokenStatus;
import app.token.TokenHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Static, so all instances share these ten threads; further requests wait in the pool's queue,
     * and each task holds its thread for at least one second of sleep unless it returns on
     * INVALID.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(10);

    private final static String TAG = "RTAccountManager";

    /**
     * Written by requestAccountInfo on every reply, whatever its code, so a non-null value does
     * not mean success; check getCode.
     */
    private AgoraAccountResponse accountInfo;

    /**
     * Replaced by each requestRtcToken reply, error replies included.
     */
    private AgoraRtcTokenResponse rtcToken;

    /**
     * Replaced by each requestRtmToken reply, error replies included.
     */
    private AgoraRtmTokenResponse rtmToken;

    /**
     * Returns null until a requestAccountInfo reply has been parsed.
     */
    public AgoraAccountResponse getAccountInfo() {
        return accountInfo;
    }

    /**
     * Requires accountInfo from a successful requestAccountInfo. The payload reads its container
     * and H5 RTM accounts with no null check, and an exception there ends the task without any
     * callback.
     */
    public void requestRtmToken(final AccountCallback callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // isFirstRun forces one pass, and poll counts passes so retries stop at four.
                // Trace: four TOKEN_EXPIRED replies give poll 1 to 4, four posts and four
                // one-second sleeps; 4 < 4 then fails and onExpired fires after the loop.
                boolean isFirstRun = true;
                boolean shouldReGet = false;
                int poll = 0;
                while (isFirstRun || (shouldReGet && poll < 4)) {
                    isFirstRun = false;
                    poll++;
                    TokenHolder serviceToken = TokenManager.getTokenState();
                    // A status that matches none of the cases posts nothing. With shouldReGet
                    // still false, the loop ends after the sleep and no callback fires.
                    int status = serviceToken.getStatus();
                    // status 1 ends the attempt, 0 and 2 allow a request
                    switch (status) {
                        // A refused stored token sends no request and returns at once, without
                        // the sleep or the final check.
                        case TokenStatus.INVALID:
                            callback.onExpired();
                            return;
                        case TokenStatus.VALID:
                        case TokenStatus.EXPIRED:
                            Map<String, Object> params = new HashMap<>();
                            JSONArray accounts = new JSONArray();
                            // The array lists the container account first and then the H5 one,
                            // giving {"accounts":[container, h5]}.
                            RtmTokenPayload containerRtm = new RtmTokenPayload(accountInfo.getContainerRtmAccount().getAccount());
                            RtmTokenPayload h5Rtm = new RtmTokenPayload(accountInfo.getH5RtmAccount().getAccount());
                            accounts.put(containerRtm.toJson());
                            accounts.put(h5Rtm.toJson());
                            JSONObject param = new JSONObject();
                            // A JSONException is only printed, and the post still goes out with
                            // whatever param holds.
                            try {
                                param.put("accounts", accounts);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // params carries the serialized JSON text under "accounts", not the
                            // JSONObject itself.
                            params.put("accounts", param.toString());
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            // The stored service token goes in unchanged, with no scheme prefix.
                            // It is read fresh from TokenManager on each pass, so a retry uses
                            // whatever token is current then.
                            headers.put("Authorization", serviceToken.getToken());
                            // An IOException reports onError and leaves shouldReGet as it was.
                            // The request is retried only if an earlier attempt got 32002.
                            try {
                                JSONObject response = HttpConnectionUtils.post(ApiUrls.TOKENS_URL, params, "UTF-8", "application/json", headers, new JsonResponseHandler());
                                // The field is replaced before the code is checked, so getRtmToken
                                // returns error replies too.
                                rtmToken = new AgoraRtmTokenResponse(response);
                                int errorCode = rtmToken.getCode();
                                switch (errorCode) {
                                    case ErrorCodes.OK:
                                        shouldReGet = false;
                                        // updateState runs before onSuccess here, unlike in
                                        // requestAccountInfo.
                                        TokenManager.updateState(TokenStatus.VALID);
                                        callback.onSuccess();
                                        break;
                                    case ErrorCodes.TOKEN_EXPIRED:
                                        // No callback here; the loop decides, retrying while poll
                                        // < 4 and otherwise calling onExpired after it.
                                        TokenManager.updateState(TokenStatus.EXPIRED);
                                        shouldReGet = true;
                                        break;
                                    // This case and the default leave shouldReGet unchanged, so
                                    // after an earlier expiry the loop still runs again. The
                                    // callback can then be called once per pass, plus once after
                                    // the loop.
                                    case ErrorCodes.TOKEN_INVALID:
                                        TokenManager.updateState(TokenStatus.INVALID);
                                        callback.onExpired();
                                        break;
                                    default:
                                        callback.onError();
                                        break;
                                }
                            } catch (IOException e) {
                                callback.onError();
                                Logger.error(TAG, "get container rtm token error,message:" + e.getMessage());
                            }
                            break;
                    }
                    // Every pass sleeps, including one that succeeded or was the last, so
                    // onSuccess is followed by a one-second pause before the task ends.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Catching the exception clears the thread's interrupt flag and the loop
                        // goes on, so interrupting the pool thread does not cut the retries short.
                        e.printStackTrace();
                    }
                }
                // Fires when the last pass left shouldReGet set, for example after four expiry
                // replies, or after an expiry followed by errors until poll reached four.
                if (!isFirstRun && shouldReGet) {
                    callback.onExpired();
                }
            }
        };
        // Returns at once; the outcome arrives only through the callback.
        EXECUTOR.execute(runnable);

    }

    /**
     * Same retry rules as requestRtmToken, but the uuid travels as a JSON object, not as text.
     */
    public void requestAccountInfo(final String uuid, final AccountCallback callback) {
        // Unlike the token requests, this one needs no earlier state; it fills accountInfo, which
        // the other two read.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isFirstRun = true;
                boolean shouldReGet = false;
                int poll = 0;
                while (isFirstRun || (shouldReGet && poll < 4)) {
                    isFirstRun = false;
                    poll++;
                    TokenHolder serviceToken = TokenManager.getTokenState();
                    int status = serviceToken.getStatus();
                    // status 1 ends the attempt, 0 and 2 allow a request
                    switch (status) {
                        case TokenStatus.INVALID:
                            callback.onExpired();
                            return;
                        case TokenStatus.VALID:
                        case TokenStatus.EXPIRED:
                            Map<String, Object> params = new HashMap<>();
                            // The body is {"uuid": uuid}; for a null uuid, JSONObject.put removes
                            // the key instead of storing it.
                            JSONObject uuidField = new JSONObject();
                            try {
                                uuidField.put("uuid", uuid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            params.put("uuid", uuidField);
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            headers.put("Authorization", serviceToken.getToken());
                            Logger.info(TAG, "get agora account info,url:" + ApiUrls.ACCOUNTS_URL);
                            try {
                                JSONObject response = HttpConnectionUtils.post(ApiUrls.ACCOUNTS_URL, params, "UTF-8", "application/json", headers, new JsonResponseHandler());
                                accountInfo = new AgoraAccountResponse(response);
                                int errorCode = accountInfo.getCode();
                                switch (errorCode) {
                                    case ErrorCodes.OK:
                                        shouldReGet = false;
                                        // Here onSuccess, and onExpired below, run before
                                        // updateState, which is the reverse of the token methods,
                                        // so the callback runs before TokenManager gets the new
                                        // state.
                                        callback.onSuccess();
                                        TokenManager.updateState(TokenStatus.VALID);
                                        break;
                                    case ErrorCodes.TOKEN_EXPIRED:
                                        TokenManager.updateState(TokenStatus.EXPIRED);
                                        shouldReGet = true;
                                        break;
                                    case ErrorCodes.TOKEN_INVALID:
                                        callback.onExpired();
                                        TokenManager.updateState(TokenStatus.INVALID);
                                        break;
                                    default:
                                        callback.onError();
                                        break;
                                }
                            } catch (IOException e) {
                                callback.onError();
                                Logger.error(TAG, "get agora account info error,message:" + e.getMessage());
                            }
                            break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!isFirstRun && shouldReGet) {
                    callback.onExpired();
                }
            }


        };
        EXECUTOR.execute(runnable);
    }

    /**
     * Null until requestRtcToken has parsed a reply; error replies are kept too.
     */
    public AgoraRtcTokenResponse getRtcToken() {
        return rtcToken;
    }

    /**
     * Needs accountInfo from a successful requestAccountInfo for the container RTC account;
     * channel goes into the single payload as given.
     */
    public void requestRtcToken(final String channel, final AccountCallback callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isFirstRun = true;
                boolean shouldReGet = false;
                int poll = 0;
                while (isFirstRun || (shouldReGet && poll < 4)) {
                    isFirstRun = false;
                    poll++;
                    TokenHolder serviceToken = TokenManager.getTokenState();
                    int status = serviceToken.getStatus();
                    // status 1 ends the attempt, 0 and 2 allow a request
                    switch (status) {
                        case TokenStatus.INVALID:
                            callback.onExpired();
                            return;
                        case TokenStatus.VALID:
                        case TokenStatus.EXPIRED:
                            Map<String, Object> params = new HashMap<>();
                            JSONArray accounts = new JSONArray();
                            RtcTokenPayload rtcToken = new RtcTokenPayload(accountInfo.getContainerRtcAccount().getAccount(), channel);
                            // The array holds one entry, giving {"accounts":[payload]}.
                            accounts.put(rtcToken.toJson());
                            JSONObject param = new JSONObject();
                            try {
                                param.put("accounts", accounts);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            params.put("accounts", param.toString());
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            headers.put("Authorization", serviceToken.getToken());
                            try {
                                // Same tokens URL as requestRtmToken; only the payload differs.
                                JSONObject response = HttpConnectionUtils.post(ApiUrls.TOKENS_URL, params, "UTF-8", "application/json", headers, new JsonResponseHandler());
                                // The local payload variable above shares this field's name and
                                // hides it inside run, which is why the reply is stored through
                                // AccountManager.this.
                                AccountManager.this.rtcToken = new AgoraRtcTokenResponse(response);
                                int errorCode = AccountManager.this.rtcToken.getCode();
                                switch (errorCode) {
                                    case ErrorCodes.OK:
                                        shouldReGet = false;
                                        TokenManager.updateState(TokenStatus.VALID);
                                        callback.onSuccess();
                                        break;
                                    case ErrorCodes.TOKEN_EXPIRED:
                                        TokenManager.updateState(TokenStatus.EXPIRED);
                                        shouldReGet = true;
                                        break;
                                    case ErrorCodes.TOKEN_INVALID:
                                        TokenManager.updateState(TokenStatus.INVALID);
                                        callback.onExpired();
                                        break;
                                    default:
                                        callback.onError();
                                        break;
                                }
                            } catch (IOException e) {
                                callback.onError();
                                Logger.error(TAG, "get container rtc token error,message:" + e.getMessage());
                            }
                            break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!isFirstRun && shouldReGet) {
                    callback.onExpired();
                }
            }
        };
        EXECUTOR.execute(runnable);

    }

    /**
     * Null until requestRtmToken has parsed a reply; error replies are kept too.
     */
    public AgoraRtmTokenResponse getRtmToken() {
        return rtmToken;
    }
}
