package app.call;

/**
 * 控制呼叫的接口
 */
public interface CallController {
    /**
     * Start, stop, pause and resume each have a variant that also carries an int code.
     */
    void startCall();
    void startCallWithCode(int code);
    void stopCall();
    void stopCallWithCode(int code);
    void pauseCall();
    void pauseCallWithCode(int code);
    void resumeCall();
    void resumeCallWithCode(int code);
    void muteMicrophone();
    void unmuteMicrophone();
    void enableCamera();
    void disableCamera();
    void switchCamera();
}
