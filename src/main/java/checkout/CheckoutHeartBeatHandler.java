/*
 * Keeps a heartbeat with the page on each "appHeartBeat" event. It re-arms a timeout task that
 * sends a tracking error if no further heartbeat arrives within 2000 * 2 = 4000 delay units. It
 * also schedules an "sdkHeartBeat" reply 1000 units later. Both Runnables are created once and
 * reused, so removeCallbacks can cancel them by identity, and onDestroy removes both.
 */
package checkout;

import app.log.Logger;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;
import task.TaskRunner;
import tracking.EventTracker;

public class CheckoutHeartBeatHandler extends BridgeListener {

    private final EventCenter eventCenter;
    private Runnable timeoutTask = null;
    private Runnable heartBeatTask = null;
    public CheckoutHeartBeatHandler(String appId) {
        eventCenter = ServiceRegistry.getInstance(appId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        Logger.debug("CheckoutHeartBeatHandler", "appHeartBeat received");
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    EventTracker.create("a3753.b101271.c388217.d512453").setMessage("sdk_error_appHeartBeatTimeout").send();
                }
            };
        }
        // Removing before posting leaves only the latest heartbeat's timeout pending; otherwise an
        // earlier timeout would still fire 4000 units after its own heartbeat.
        TaskRunner.removeCallbacks(timeoutTask);
        TaskRunner.postDelayed(timeoutTask, 2000 * 2);

        if (heartBeatTask == null) {
            heartBeatTask = new Runnable() {
                @Override
                public void run() {
                    Logger.debug("CheckoutHeartBeatHandler", "send sdkHeartBeat");
                    eventCenter.sendEventWithLevel("sdkHeartBeat", null, EventCenter.LogLevel.DEBUG);
                }
            };
        }
        // Unlike the timeout, the reply is posted without first removing a pending copy.
        TaskRunner.postDelayed(heartBeatTask, 1000);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("CheckoutHeartBeatHandler", "destroy");
        if (timeoutTask != null) {
            TaskRunner.removeCallbacks(timeoutTask);
        }
        if (heartBeatTask != null){
            TaskRunner.removeCallbacks(heartBeatTask);
        }
    }

    @Override
    public String getEventName() {
        return "appHeartBeat";
    }
}
