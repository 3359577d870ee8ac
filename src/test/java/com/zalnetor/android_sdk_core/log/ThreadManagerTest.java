/*
 * Checks ThreadManager, a singleton that hands log work to a handler on its own thread, which
 * writes, uploads and deletes the log kept by LogFileManager. Each send posts a marker behind the
 * message on the same handler and waits for it, so the file is read only after the message has
 * been handled. Log lines accumulate in sdk_log.txt, and an upload with HttpParameters clears the
 * pending text while any other object is ignored. DeleteLog drops whatever is still pending.
 */
package com.zalnetor.android_sdk_core.log;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;

import com.selnenex.sdkhub.HubTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadManagerTest extends HubTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ThreadManager manager = ThreadManager.getInstance(context);
    private final LogFileManager files = LogFileManager.getInstance(context);

    /** Sends a message and waits until the log thread has handled it. */
    private void send(ThreadManager.MessageType type, Object object) throws Exception {
        manager.SendMessage(type, object);
        CountDownLatch done = new CountDownLatch(1);
        // mHandler is a private static field, read by reflection with a null target. Because a
        // handler runs posts in order, the marker runs only after the message sent above.
        Field handlerField = ThreadManager.class.getDeclaredField("mHandler");
        handlerField.setAccessible(true);
        ((Handler) handlerField.get(null)).post(done::countDown);
        // The ten-second bound makes a stuck log thread fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void logLinesAreSavedUploadedAndDeleted() throws Exception {
        send(ThreadManager.MessageType.Log, "first");
        send(ThreadManager.MessageType.Log, "second");
        // Each line is stored with a trailing newline, in the order sent.
        assertEquals("first\nsecond\n", files.getUploadLogString());
        assertTrue(new File(context.getFilesDir(), "sdk_log.txt").exists());

        // An upload whose object isn't HttpParameters is ignored, and the pending text is kept.
        send(ThreadManager.MessageType.UpLoad, "not parameters");
        assertEquals("first\nsecond\n", files.getUploadLogString());
        // An upload with parameters clears the pending text to null, and a second upload with
        // nothing pending must not throw.
        send(ThreadManager.MessageType.UpLoad, new HttpParameters());
        assertNull(files.getUploadLogString());
        send(ThreadManager.MessageType.UpLoad, new HttpParameters());

        send(ThreadManager.MessageType.Log, "third");
        // DeleteLog discards "third" before it is ever uploaded.
        send(ThreadManager.MessageType.DeleteLog, null);
        assertNull(files.getUploadLogString());
    }
}
