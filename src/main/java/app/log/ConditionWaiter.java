/*
 * Polls the condition every 100 ms on a daemon thread and runs onTimeout on that thread once the
 * deadline passes; waitUntil itself returns at once.
 */
package app.log;

/**
 * Waits in the background for a condition; onTimeout runs only if it never held in time.
 */
public class ConditionWaiter {
    private static final long POLL_MILLIS = 100;

    public interface Condition {
        boolean check();
    }

    public interface WaitCallback {
        void onTimeout();
    }

    public static void waitUntil(final Condition condition, final int seconds, final WaitCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Widened to long before multiplying, so 3 seconds gives 3000 ms, about 30 polls.
                long deadline = System.currentTimeMillis() + seconds * 1000L;
                // Checked before the deadline, so a condition that is already true never calls
                // back; an interrupt also ends the wait without a callback.
                while (!condition.check()) {
                    if (System.currentTimeMillis() >= deadline) {
                        callback.onTimeout();
                        return;
                    }
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ConditionWaiter");
        thread.setDaemon(true);
        thread.start();
    }
}
