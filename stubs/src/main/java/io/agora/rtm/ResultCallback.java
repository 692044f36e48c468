// Replacement for Agora's RTM SDK, which is not served here: it carries messages between the RTM
// clients of this one process. Only the members the project calls.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
