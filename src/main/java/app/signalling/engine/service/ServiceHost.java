/*
 * Host callbacks for the service signalling flow, each given the parsed signalling object of its
 * declared parameter type.
 */
package app.signalling.engine.service;

import app.signalling.SignallingHost;
import app.signalling.engine.service.signalling.ServiceCancelSignalling;
import app.signalling.engine.service.signalling.ServiceEndSignalling;
import app.signalling.engine.service.signalling.ServiceInviteSignalling;
import app.signalling.engine.service.signalling.ServiceLeaveSignalling;
import app.signalling.engine.service.signalling.ServiceStatusSignalling;

/**
 * It extends SignallingHost, so ServiceSignallingEngine.setHost can pass it to each handler it
 * builds.
 */
public interface ServiceHost extends SignallingHost {

    void onInvite(ServiceInviteSignalling invite);

    void onCallInvalid(ServiceStatusSignalling invalid);

    void onCallCancel(ServiceLeaveSignalling cancel);

    void onJoinResult(ServiceEndSignalling result);

    void onSceneData(ServiceCancelSignalling sceneData);
}
