/*
 * Exercises the two signalling engines with no network. InviteSignallingEngine builds the caller's
 * messages, and ServiceSignallingEngine parses and dispatches them. Each side's output string is
 * fed straight into the other side's dispatchMessage. Both hosts append whatever object they
 * receive to one list, so a test reads its results by arrival index. Dispatch picks the handler
 * from the JSON type field, and any other type or unparsable text reaches no host method.
 */
package app.signalling.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.signalling.engine.invite.InviteHost;
import app.signalling.engine.invite.InviteSignallingEngine;
import app.signalling.engine.invite.join.JoinSignalling;
import app.signalling.engine.service.ServiceHost;
import app.signalling.engine.service.ServiceSignallingEngine;
import app.signalling.engine.service.signalling.ServiceCancelSignalling;
import app.signalling.engine.service.signalling.ServiceEndSignalling;
import app.signalling.engine.service.signalling.ServiceInviteSignalling;
import app.signalling.engine.service.signalling.ServiceLeaveSignalling;
import app.signalling.engine.service.signalling.ServiceStatusSignalling;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The caller's and the service's engines meet, and dispatch routes by type. */
@RunWith(RobolectricTestRunner.class)
public class SignallingEngineTest {

    /**
     * Every object either host receives, in arrival order; index 0 is the first message that was
     * dispatched.
     */
    private final List<Object> received = new ArrayList<>();

    /**
     * Each callback stores its argument unchanged, so a test can cast it back to the class it
     * expects at that index.
     */
    private final ServiceHost serviceHost = new ServiceHost() {
        @Override
        public void onInvite(ServiceInviteSignalling invite) {
            received.add(invite);
        }

        @Override
        public void onCallInvalid(ServiceStatusSignalling status) {
            received.add(status);
        }

        @Override
        public void onCallCancel(ServiceLeaveSignalling leave) {
            received.add(leave);
        }

        @Override
        public void onJoinResult(ServiceEndSignalling end) {
            received.add(end);
        }

        @Override
        public void onSceneData(ServiceCancelSignalling cancel) {
            received.add(cancel);
        }
    };

    @Test
    public void callOutReachesTheServiceAndJoinReachesTheCaller() {
        ServiceSignallingEngine service = new ServiceSignallingEngine();
        service.setHost(serviceHost);
        InviteSignallingEngine caller = new InviteSignallingEngine();
        // The caller host is a lambda, so InviteHost has a single method, and that method receives
        // the JoinSignalling.
        caller.setHost((InviteHost) join -> received.add(join));

        // The invite carries call-1 and the caller's own ids, which the service parses back into a
        // ServiceInviteSignalling.
        service.dispatchMessage(caller.buildVrSignalling("call-1"));
        ServiceInviteSignalling invite = (ServiceInviteSignalling) received.get(0);
        assertEquals("call-1", invite.getInviteId());
        assertEquals("client_01_container", invite.getCallerPeerId());
        assertEquals("client_01_container", invite.getCallerContainerId());
        // buildVrUrl places its three arguments, in order, into the query string of a fixed URL;
        // u, a and t show where each one lands.
        assertEquals("https://vr.vendor.example/demo/?m=sample_model&h5_rtm_id=u&agora_app_id=a&h5_rtm_token=t",
                invite.buildVrUrl("u", "a", "t"));

        // sendJoin returns the join message as a string. Its channel, password, numeric user id
        // and container id must survive the round trip into the caller's JoinSignalling.
        caller.dispatchMessage(service.sendJoin("call-1", "service01", "service01_container", 1001, "room", "pwd"));
        JoinSignalling join = (JoinSignalling) received.get(1);
        assertEquals("room", join.getRtcChannelId());
        assertEquals("pwd", join.getRtcChannelPassword());
        assertEquals(1001, join.getRtcUserId());
        assertEquals("service01_container", join.getRtmUserId());

        // A true result from the caller arrives at the service as a ServiceEndSignalling whose
        // isValid is true; it is the third object received.
        service.dispatchMessage(caller.buildResultSignalling("call-1", true));
        assertEquals(true, ((ServiceEndSignalling) received.get(2)).isValid());
    }

    @Test
    public void dispatchRoutesByTypeAndDropsUnknownOrMalformedMessages() {
        ServiceSignallingEngine service = new ServiceSignallingEngine();
        service.setHost(serviceHost);
        // Four known types, one unknown type and one non-JSON text are sent. Only the first four
        // reach the host, and the last two throw nothing out of dispatchMessage.
        service.dispatchMessage("{\"type\":\"caller.call_invalid\",\"content\":{}}");
        service.dispatchMessage("{\"type\":\"caller.call_cancel\",\"content\":{}}");
        service.dispatchMessage("{\"type\":\"service.scene_data\",\"content\":{\"scene_data\":\"s1\"}}");
        // Even with empty content, this type reaches onJoinResult, and isValid then reads false.
        service.dispatchMessage("{\"type\":\"invite.join.rtc.callback\",\"content\":{}}");
        service.dispatchMessage("{\"type\":\"no.such.type\",\"content\":{}}");
        service.dispatchMessage("not json");
        assertEquals(4, received.size());
        assertEquals(ServiceStatusSignalling.class, received.get(0).getClass());
        assertEquals(ServiceLeaveSignalling.class, received.get(1).getClass());
        assertEquals("s1", ((ServiceCancelSignalling) received.get(2)).getSceneData());
        assertEquals(false, ((ServiceEndSignalling) received.get(3)).isValid());

        // A handler reached with another type drops the message and keeps what it held.
        ServiceCancelSignalling scene = (ServiceCancelSignalling) received.get(2);
        scene.handleSignalling("{\"type\":\"caller.call_cancel\",\"content\":{\"scene_data\":\"s2\"}}");
        assertEquals("s1", scene.getSceneData());
        // The host was not called again either, because the list still holds four objects.
        assertEquals(4, received.size());
    }

    @Test
    public void aSecondInviteLeavesTheFirstAsItWas() {
        ServiceSignallingEngine service = new ServiceSignallingEngine();
        service.setHost(serviceHost);
        // A new caller engine builds each invite. The service keeps each invite in its own object,
        // so call-2 does not overwrite call-1.
        service.dispatchMessage(new InviteSignallingEngine().buildVrSignalling("call-1"));
        service.dispatchMessage(new InviteSignallingEngine().buildVrSignalling("call-2"));
        assertEquals("call-1", ((ServiceInviteSignalling) received.get(0)).getInviteId());
        assertEquals("call-2", ((ServiceInviteSignalling) received.get(1)).getInviteId());
    }
}
