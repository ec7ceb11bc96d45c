// Stand-in for the com.logsdk log reporting client: records are written, one JSON line each, to
// records.log under the directory given to init, instead of being uploaded.
package com.logsdk.client.report;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogReporter {
    private static File logFile;
    private static String packageName;
    private static String channel;
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void init(Context context, String logDir, String pkg, String logChannel) {
        File dir = new File(logDir);
        dir.mkdirs();
        logFile = new File(dir, "records.log");
        packageName = pkg;
        channel = logChannel;
    }

    public static synchronized void report(JSONObject record) {
        pending.add(packageName + "\t" + channel + "\t" + record);
        flush();
    }

    /** Writes the records reported so far; they stay pending until init has named the directory. */
    public static synchronized void flush() {
        if (logFile == null || pending.isEmpty()) {
            return;
        }
        try (FileWriter out = new FileWriter(logFile, true)) {
            for (String line : pending) {
                out.write(line);
                out.write('\n');
            }
            pending.clear();
        } catch (IOException ignored) {
            // Kept pending for the next flush.
        }
    }
}
