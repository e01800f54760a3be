/*
 * Installs CrashHandler on an activity and lets a worker thread die with an exception. It then
 * checks that exactly one .txt file under crashHandler on external storage holds the exception's
 * message. It also checks that the exception still reaches the handler that was the default before
 * init.
 */
package cn.org.bjca.mobile.android.cframework.crash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToCrashFileAndPassedOn() throws Exception {
        // Marks external storage as mounted so that it is reported as available for writing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This is set before init, so the lambda is the default that CrashHandler finds; the last
        // assertion expects the exception to be passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        try {
            CrashHandler.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash-on-worker");
            });
            thread.start();
            // join waits for the dying thread, and the uncaught handler runs on that thread before
            // it ends, so the log exists afterwards.
            thread.join();
        } finally {
            // Restores the original default so later tests keep it, even if init or the thread
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        File[] logs = new File(Environment.getExternalStorageDirectory(), "crashHandler")
                .listFiles((dir, name) -> name.endsWith(".txt"));
        // Exactly one log file must exist, and it must contain the worker's message.
        assertTrue(logs.length == 1 && new String(Files.readAllBytes(logs[0].toPath())).contains("crash-on-worker"));
        assertTrue(passedOn.get() instanceof IllegalStateException);
    }
}
