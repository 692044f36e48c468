package app.listener;

import java.util.Map;

public interface StateListener {

    /**
     * The peer is offline (1, 1), or the query failed with the given code.
     */
    void onOffline(int errorCode, int reason);

    void onOnline(Map<String, Boolean> result);

}
