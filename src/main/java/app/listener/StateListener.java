package app.listener;

import java.util.Map;

public interface StateListener {

    /**
     * Receives both previous and new connection types so listeners can compare them.
     */
    void onConnectionChanged(int oldType, int newType);

    void onUserStatusChanged(Map<String, Boolean> result);

}
