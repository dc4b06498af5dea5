package pws.nactus;

import android.os.Looper;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server where the app's server_url setting points, and waits for answers. */
public final class AppTestSupport {

    public static final int PORT = 8765;
    private static ReplacementServer server;

    private AppTestSupport() {
    }

    /** A fresh server (fresh state from stubs/seed.json) for each test. */
    public static synchronized ReplacementServer restartServer() throws Exception {
        stopServer();
        server = ReplacementServer.start(PORT);
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers reach listeners only when it runs). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
