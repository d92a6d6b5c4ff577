package mobi.obdalia.worldclock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its host would: the lifecycle provider at start, every opened screen closed at the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every screen opened through open is recorded here, so endProcess can close it.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startProcess() {
        // Robolectric does not start content providers by itself. The provider that starts
        // ProcessLifecycleOwner is set up here, as the app's host would do.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @After
    public void endProcess() {
        // Closes each screen through its full lifecycle, so none stays open into the next test.
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        // ProcessLifecycleOwner pauses after a delay; once it has, the next test starts a stopped process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The launcher screen that the manifest declares. */
    <T extends Activity> T launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The screen that the app last asked to start, opened as the system would. */
    <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here when the app started nothing, instead of later with a null intent.
        assertTrue(intent != null);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) throws Exception {
        // The intent must name an explicit component, because the screen class is loaded from it.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the screen through create, start, resume and visible, as launching it would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Returns to an opened screen, as back from the screens above it does. */
    void returnTo(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                // Pause, stop, restart, resume is the sequence a screen goes through when back
                // returns to it.
                screen.pause().stop().restart().resume();
            }
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Runs the main looper, giving background work time, until the condition holds, then lets the screen lay out. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s of looper time plus the same in real sleep, before
        // the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A real sleep, because work on AppBgTask threads runs outside the paused looper.
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
        // The extra 100 ms lets the RecyclerView lay out its rows, so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
