package prank.app.onlinedrivinglicenceservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import applink.AppLinkServer;
import prank.app.onlinedrivinglicenceservice.global.AppConfig;

/** The host's part, for the tests and the launcher: network, server and the main thread. */
final class TestHost {
    private TestHost() {
    }

    /**
     * This path is relative to the working directory, so tests must run from the module root.
     */
    static final Path SAMPLE_LISTS = Paths.get("stubs/server/applink");

    /** AppConfig as a new process has it. */
    static void reset() {
        AppConfig.acLink = null;
        AppConfig.privacyLink = null;
        // New list objects are assigned, so a holder of the old lists keeps its own contents.
        AppConfig.appList = new ArrayList<>();
        AppConfig.exitAppList = new ArrayList<>();
    }

    /** The app-link stand-in server on a free port, with the app pointed at it. */
    static AppLinkServer startServer(Path dataFolder) throws IOException {
        // Port 0 lets the server take any free port, which is read back with port().
        AppLinkServer server = new AppLinkServer(0, dataFolder);
        AppConfig.appLinkServer = "http://localhost:" + server.port();
        return server;
    }

    /** The system's sticky CONNECTIVITY_ACTION, delivered to each receiver as it registers. */
    static void sendConnectivityBroadcast() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, AppConfig.isOnline returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main thread's queue until the condition holds or the time is up; says which. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked after each pump and only then is the clock compared, so it gets
        // at least one look even with a zero limit.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Work posted to the main looper runs only when it is idled here, so loader callbacks
            // wait for this call.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The short sleep gives background threads time for their network work between pumps.
            Thread.sleep(20);
        }
    }
}
