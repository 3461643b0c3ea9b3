package priratia.com.latlong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does, from the manifest's launcher entry, and opens the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchSupport {

    @Before
    public void clearSharedValues() {
        // The app's shared values are static and outlive one test.
        SettingsValues.settingsValues = new boolean[8];
        // Latitude then longitude, for home and for the current fix.
        SettingsValues.latLongHome = new double[2];
        SettingsValues.latLong = new double[2];
        SettingsValues.altitude = 0;
    }

    static MainActivity launchMain() {
        // The cast holds only while the manifest's launcher entry is MainActivity.
        return (MainActivity) startMain().get();
    }

    static ActivityController<? extends Activity> startMain() {
        // Reading the launcher entry from the manifest, rather than naming a class, keeps this
        // working if that entry changes.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("priratia.com.latlong");
        // setup() creates, starts and resumes the screen and makes it visible.
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                classOf(launch).asSubclass(Activity.class), launch).setup();
        // The main screen's timer shows its first texts and asks for location updates.
        waitFor(() -> ((MainActivity) main.get()).latTV.getText().length() > 0);
        return main;
    }

    /** Opens the screen that the given one started last, as Android would. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // This takes the intent off the queue, so each started screen opens once; with none
        // started it is null and classOf fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected, classOf(next));
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Gives the main screen's location listeners a fix, as the location service would. */
    static void fix(String provider, double lat, double longi, double alt) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(longi);
        location.setAltitude(alt);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        // Idles the looper once so that the listeners' posted work runs before the caller asserts.
        waitFor(() -> true);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Runs the main looper, with what the app's timers post to it, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // After 10 s it returns without failing, and the caller's asserts then report what went
        // wrong.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) return;
            try {
                // Gives the app's timers real time to post their next work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Switches a unit group from one flag to another, as Settings does. */
    static void setFlag(int off, int on) {
        // Only these two flags change; the group's other flags stay as they are.
        SettingsValues.settingsValues[off] = false;
        SettingsValues.settingsValues[on] = true;
    }

    /** The main screen's distance to home, with its unit. */
    static String distance(MainActivity main) {
        // Starting with "" makes + join the texts, e.g. "343" + ".556" + " " + "km from home".
        return "" + main.distFrHomeKTV.getText() + main.distFrHomeTV.getText() + " " + main.distUnitsTV.getText();
    }

    static File settingsFile() {
        return new File(Environment.getExternalStorageDirectory(), "zbzlvlv_setting.txt");
    }

    static void writeSettings(String text) throws Exception {
        Files.write(settingsFile().toPath(), text.getBytes());
    }

    static String readSettings() throws Exception {
        return new String(Files.readAllBytes(settingsFile().toPath()));
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
