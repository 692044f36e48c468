/*
 * Enables Logger, logs five messages under tag T and checks the shadow log's records, levels and
 * texts.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Levels and "{}" placeholders; a bad format is logged with the error prefix. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void placeholdersLevelsAndBadFormats() {
        Logger.setEnabled(true);
        Logger.debug("T", "id {} of {}", 3, 5);
        // "{}%% done" with 50 gives "50% done": the placeholder takes the argument and %% becomes
        // one percent sign.
        Logger.error("T", "{}%% done", 50);
        Logger.warn("T", "careful");
        Logger.info("T", "100% {}", 1);
        Logger.debug("T", null, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        // Five calls give four records; the fourth record is the one carrying the error prefix.
        assertEquals(4, logs.size());
        assertEquals("id 3 of 5", logs.get(0).msg);
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("50% done", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals(Log.WARN, logs.get(2).type);
        assertTrue(logs.get(3).msg, logs.get(3).msg.startsWith("log message error : "));
    }
}
