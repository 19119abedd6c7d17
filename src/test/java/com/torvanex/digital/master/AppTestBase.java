package com.torvanex.digital.master;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

/** Starts the backend stand-in (once per Robolectric sandbox) and points the app's service settings at it before each
 * test; runs the main looper for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one backend serves every test in the same sandbox.
     */
    protected static BackendStandIn backend;

    @Before
    public void pointAtBackend() {
        if (backend == null) backend = BackendStandIn.start();
        // All three services are pointed at the one backend URL.
        for (String name : new String[]{"backend_url", "wechat_api_url", "wechat_pay_url"}) {
            System.setProperty(name, backend.url());
        }
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup runs create, start and resume. idle then lets the work they posted run.
     */
    protected static <T extends Activity> T launch(Class<T> type, android.content.Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c.get();
    }

    /** Runs what is due on the main looper, letting 10 ms of the app's clock pass. */
    protected static void idle() {
        // The main looper is paused here: posted work runs only when idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper (and lets background work go on) until the condition holds; fails after 60 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock time, because background threads advance in real time, not by the looper's
        // clock.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            try {
                // Gives background threads time between looper turns.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A short test video with sound, made by ffmpeg. */
    protected static File makeVideo(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        // Needs ffmpeg on the PATH. Makes 320x240 at 10 fps with a 440 Hz tone, H.264/AAC; -y
        // overwrites an earlier file.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", out.getPath()).inheritIO().start();
        if (p.waitFor() != 0) throw new AssertionError("ffmpeg could not make " + out);
        return out;
    }
}
