/*
 * Keeps one process-wide handle on a single text log in the app's internal files directory. Lines
 * are appended one at a time, the whole file is read back as UTF-8 text for upload, and then it is
 * deleted. Every file method locks the shared instance, so an append never interleaves with a read
 * or a delete.
 */
package com.zalnetor.android_sdk_core.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The log file in the app's internal files.
 */
public class LogFileManager {
    private static LogFileManager sInstance;
    private final File mLogFile;

    private LogFileManager(Context context) {
        mLogFile = new File(context.getFilesDir(), "sdk_log.txt");
    }

    public static synchronized LogFileManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton does not hold on to the activity
            // that first asked for it.
            sInstance = new LogFileManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Appends the line to the log file. */
    public synchronized void saveLogFileToInternal(String log) {
        try (FileWriter writer = new FileWriter(mLogFile, true)) {
            writer.write(log + "\n");
        } catch (IOException e) {
            LogHelper.Log("save log failed: " + e);
        }
    }

    /** The log file's content; null when there is none. */
    public synchronized String getUploadLogString() {
        try {
            return mLogFile.exists() ? new String(Files.readAllBytes(mLogFile.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            LogHelper.Log("read log failed: " + e);
            return null;
        }
    }

    public synchronized void deleteUploadLogFile() {
        mLogFile.delete();
    }
}
