/*
 * Checks Log's file output after a normal app start by reading the log file back from disk, and
 * checks the analytics events in the log that Robolectric captures.
 */
package com.miritix.whatsjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miritix.whatsjoke.common.Log;
import com.miritix.whatsjoke.db.FlurryEventConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 16 and 17: the log file, and the analytics events. */
public class LogTest extends AppTestBase {

    @Test
    public void logCallsLandInTheFileThatInitMadeOnlyWithWriteFile() throws Exception {
        startApp();
        File file = logFile();
        // Without the LOG_WRITEFILE bit nothing reaches the file, so it reads empty even after a
        // call that logs.
        Log.debug_level = Log.LOG_INFO;
        DataCenter.getInstance().getFavNum();
        assertEquals("", read(file));

        Log.debug_level = Log.LOG_WRITEFILE | Log.LOG_INFO | Log.LOG_ERROR;
        DataCenter.getInstance().getFavNum();
        String written = read(file);
        // Each entry starts with the date, the time and a three-digit millisecond field, then the
        // calling class and a seq number, then the message.
        assertTrue(written.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3} com.miritix.whatsjoke.db.DBService \\[seq=\\d+\\].*getFavNum begin.*"));

        Log.e("Tag", "went wrong");
        // Log.e writes a Throwable's stack trace after the message.
        assertTrue(read(file).contains("went wrong java.lang.Throwable\n\tat com.miritix.whatsjoke.common.Log.e("));
        // The leading number picks the file: 3 writes to the log path plus .3.
        Log.i(3, "Tag", "to three");
        assertTrue(read(new File(file.getPath() + ".3")).contains("Tag [seq="));
        assertTrue(read(new File(file.getPath() + ".3")).endsWith("to three\n"));
    }

    @Test
    public void analyticsEventsReachTheStandIn() throws Exception {
        Activity main = startApp();
        tap(main.findViewById(R.id.radom_btn_layout));
        // Events land in ShadowLog under the FlurryAgent tag; an event with an id shows as its
        // name followed by the map of parameters.
        FlurryEventConstant.addFlurryEvent("click_item_like", 42);
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            events.add(item.msg);
        }
        assertTrue(events.contains("click_radom_refresh"));
        assertTrue(events.contains("click_item_like {_id=42}"));
    }

    /** The file that Log.init made at the app's start: a new one on external storage, else the app's own. */
    private static File logFile() {
        // Without external storage the file sits under the app's files directory; with it, the
        // file is the newest log.N, and on a tie the one listed later wins.
        if (!Log.testSDCard()) {
            return new File(Log.getAppLogPath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath()), "log");
        }
        File newest = null;
        for (File file : new File(Log.getSDLogPath()).listFiles()) {
            if (file.getName().matches("log\\.\\d+") && (newest == null || file.lastModified() >= newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
