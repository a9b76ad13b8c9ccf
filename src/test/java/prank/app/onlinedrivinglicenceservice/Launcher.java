package prank.app.onlinedrivinglicenceservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import applink.AppLinkServer;
import prank.app.onlinedrivinglicenceservice.activity.SplashActivity;
import prank.app.onlinedrivinglicenceservice.global.AppConfig;

/**
 * Starts the app as its host would: the app-link stand-in server with its sample data, then
 * SplashActivity and the activity it asks for next, each screen saved as a PNG under target/screens.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The port is taken from AppConfig's address, so the app needs no repointing, unlike
        // TestHost.startServer, which picks a free port.
        AppLinkServer server = new AppLinkServer(URI.create(AppConfig.appLinkServer).getPort(), TestHost.SAMPLE_LISTS);
        try {
            // Sent before the splash exists, so the sticky intent is already waiting when the
            // splash's receiver registers in onResume.
            TestHost.sendConnectivityBroadcast();
            final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The result is not checked. After ten seconds with no start, the splash is still
            // saved and next is null.
            TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
            save(splash, "1-splash");
            // getNextStartedActivity consumes the intent that peek only looked at.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> nextClass =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity shown = Robolectric.buildActivity(nextClass, next).setup().get();
                // A condition that never holds turns waitFor into a two-second pump of the main
                // looper, so the shown activity's posted loads finish before capture.
                TestHost.waitFor(() -> false, 2000);
                save(shown, "2-" + nextClass.getSimpleName());
            }
        } finally {
            // Stopping the server in finally frees the port even when a step throws.
            server.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use. Its result is ignored, because opening the
        // stream fails anyway if the folder is still missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved screen: " + file);
    }
}
