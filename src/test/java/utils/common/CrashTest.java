/*
 * Checks both crash paths. One is JavaCrashHandler logging an uncaught exception and passing it
 * on. The other is a native crash starting CrashActivity, which posts the log to a local JDK HTTP
 * server. The server binds port 0 so the system picks a free port, and ShadowAppJniHelper supplies
 * its address as the upload URL.
 */
package utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peldenia.ddtank.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import nativegame.ShadowAppJniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Crash reports: the Java crash log, and its upload after a native crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    @Test
    public void anUncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Set before launch, so init keeps this one as the handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RuntimeException crash = new RuntimeException("boom");
        // Called directly rather than thrown, so the test thread survives to check the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        String log = new String(Files.readAllBytes(JavaCrashHandler.getLogFile(activity).toPath()));
        assertTrue(log.contains("java.lang.RuntimeException: boom"));
        // The trace includes this test method's own frame.
        assertTrue(log.contains("anUncaughtExceptionIsLoggedThenHandedOn"));
        assertEquals(List.of(crash), handedOn);
    }

    @Test
    public void aNativeCrashUploadsTheCrashLog() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            // 200 with length -1 sends no body, which CrashActivity counts as success.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ShadowAppJniHelper.logUploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            File log = JavaCrashHandler.getLogFile(activity);
            Files.write(log.toPath(), "native trace".getBytes());
            // A native crash must start CrashActivity with the address from getLogUploadUrl in the
            // extra 'url'.
            activity.onNativeCrashed();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(ShadowAppJniHelper.logUploadUrl, intent.getStringExtra("url"));

            Robolectric.buildActivity(CrashActivity.class, intent).setup();
            // Waits up to 10 s, because the upload runs on CrashActivity's own thread.
            assertEquals("native trace", received.poll(10, TimeUnit.SECONDS));
            // The delete happens after the response, so this polls for at most 100 × 50 ms = 5 s.
            for (int i = 0; i < 100 && log.exists(); i++) {
                Thread.sleep(50);
            }
            assertFalse(log.exists());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
