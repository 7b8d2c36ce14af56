/*
 * Launches the app under Robolectric against a local tracking server, then dumps what the first
 * screen shows. The server URL is stored under "serverurl" through PrefUtil before the launcher
 * activity is built, so the setting is already there when the activity is created. After the main
 * looper is drained, the decor view tree is printed depth-first and drawn into a bitmap that is
 * saved as a PNG. The try-with-resources block closes the server after the screenshot is written
 * or when any step throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import trackingserver.TrackingServer;

/**
 * Starts the app as its host would: points the server setting at a server on this machine,
 * starts the manifest's launcher, prints the page its web view loaded and the views it shows, and
 * writes a screenshot to target/start.png. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        try (TrackingServer server = new TrackingServer()) {
            Application app = RuntimeEnvironment.getApplication();
            // PrefUtil.put stores anything that is not a Boolean, Integer, Long or Float as its
            // toString(), so the URL is saved as a string.
            PrefUtil.put(app, "serverurl", server.url());
            // The manifest must declare a launcher activity; if it does not, launch is null and
            // the next line throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() carries the activity through create, start, post-create, resume and visible,
            // so the window is attached and laid out.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs tasks posted to the main looper, such as deferred web view loads, before the
            // views are inspected.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            System.out.println("launcher: " + launcher.getName());
            printViews(root, "");
            // The size comes from the laid-out decor view; the qualifiers describe a 360x640dp
            // screen at xhdpi (density 2), which is a 720x1280 pixel display.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, so the target directory
            // must already exist there.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    /**
     * Prints depth-first, indenting two spaces per level; a view that is not VISIBLE is skipped
     * together with its whole subtree.
     */
    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id report -1, so only ids above zero are looked up by resource entry
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof WebView) {
            // Robolectric's shadow records the last URL passed to the web view, and that URL is
            // printed under the view.
            System.out.println(indent + "  loaded: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
