/*
 * Runs the main screen end to end. Each test writes the settings file, launches through
 * LaunchSupport and feeds location fixes and sensor events through the Robolectric shadows. It
 * then reads the screen's text views and the static SettingsValues. The file holds eight flags,
 * one per line, then home latitude and longitude. Flags 0 to 3 pick the coordinate format, 4 and 5
 * the altitude unit and 6 and 7 the distance unit, with one flag true in each group. Texts change
 * only when the main looper runs, so every fix or event is followed by waitFor.
 */
package priratia.com.latlong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

public class MainActivityTest extends LaunchSupport {

    /**
     * Flags 0, 4 and 6 select degrees, metres and kilometres, and home is in London, so a fix in
     * Paris gives a known distance and bearing.
     */
    static final String HOME_LONDON = "true\nfalse\nfalse\nfalse\ntrue\nfalse\ntrue\nfalse\n51.5074\n-0.1278";

    @Test
    public void firstLaunchWritesDefaultSettingsAndShowsTips() throws Exception {
        // No settings file exists yet, so launching writes the defaults: HOME_LONDON's flags with
        // a home of 0, 0.
        launchMain();

        assertEquals("true\nfalse\nfalse\nfalse\ntrue\nfalse\ntrue\nfalse\n0\n0", readSettings());
        // A first launch shows the tips dialog; the next test shows that a saved file brings up
        // none.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterLaunchLoadsSavedSettings() throws Exception {
        writeSettings("false\ntrue\nfalse\nfalse\nfalse\ntrue\nfalse\ntrue\n51.5074\n-0.1278");

        launchMain();

        assertArrayEquals(new boolean[] {false, true, false, false, false, true, false, true},
                SettingsValues.settingsValues);
        assertArrayEquals(new double[] {51.5074, -0.1278}, SettingsValues.latLongHome, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gpsFixShowsPositionAltitudeDistanceAndPointerToHome() throws Exception {
        writeSettings(HOME_LONDON);
        // Added before launch, like the barometer below; sensor() sends the heading in degrees as
        // the event's first value.
        Sensor compass = addSensor(Sensor.TYPE_ORIENTATION);
        MainActivity main = launchMain();

        fix(LocationManager.GPS_PROVIDER, 48.8566, 2.3522, 100);
        sensor(compass, 30);

        assertEquals("48.85660°", main.latTV.getText().toString());
        assertEquals("2.35220°", main.longTV.getText().toString());
        // GPS height less the geoid offset of 35 m there
        assertEquals("65.00m", main.altTV.getText().toString());
        assertEquals(65, SettingsValues.altitude, 1e-9);
        assertArrayEquals(new double[] {48.8566, 2.3522}, SettingsValues.latLong, 0);
        // The 343.556 km is split over two views: whole kilometres in one, and the point with
        // three decimals in the next.
        assertEquals("343", main.distFrHomeKTV.getText().toString());
        assertEquals(".556", main.distFrHomeTV.getText().toString());
        assertEquals("km from home", main.distUnitsTV.getText().toString());
        // London lies 29.98° west of north from Paris; the phone faces 30° east of north.
        assertEquals(-29.98 - 30, main.distFrHomeIV.getRotation(), 0.01);
    }

    @Test
    public void networkFixMovesPositionWhileGpsIsOffButAltitudeNeedsGps() throws Exception {
        writeSettings(HOME_LONDON);
        // With GPS off and only the network provider on, network fixes set the position.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = launchMain();

        fix(LocationManager.NETWORK_PROVIDER, 48.8566, 2.3522, 100);

        assertEquals("48.85660°", main.latTV.getText().toString());
        assertEquals("343", main.distFrHomeKTV.getText().toString());
        // This network fix carries an altitude of 100, yet the screen shows none without GPS.
        assertEquals("Requires GPS", main.altTV.getText().toString());

        // Once GPS is switched on, network fixes no longer move the position.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Waits until a timer tick has registered the GPS listener, so the switch has taken effect
        // before the next fix.
        waitFor(() -> !shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        fix(LocationManager.NETWORK_PROVIDER, 51.5074, -0.1278, 100);
        assertEquals("48.85660°", main.latTV.getText().toString());
    }

    @Test
    public void closingTheMainScreenStopsItsTimerAndLocationUpdates() throws Exception {
        ActivityController<?> main = startMain();

        main.pause().stop().destroy();
        // A timer tick after this would ask for location updates again.
        Thread.sleep(1500);
        // Runs anything a surviving timer posted, so a re-registered listener would show up in the
        // check below.
        waitFor(() -> true);

        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pressureBetweenGpsFixesChangesAltitude() throws Exception {
        writeSettings(HOME_LONDON);
        Sensor barometer = addSensor(Sensor.TYPE_PRESSURE);
        MainActivity main = launchMain();
        // Standard sea-level pressure; the altitude change is measured from the pressure at the
        // latest GPS fix.
        sensor(barometer, 1013.25f);

        fix(LocationManager.GPS_PROVIDER, 48.8566, 2.3522, 100);
        assertEquals("65.00m", main.altTV.getText().toString());

        // Lower pressure: about 100 m higher than at the fix, shown at the next timer tick
        sensor(barometer, 1001.3f);
        waitFor(() -> !main.altTV.getText().toString().equals("65.00m"));
        // 65 m from the fix plus 100.15 m for the drop of 11.95 hPa from 1013.25 to 1001.3.
        assertEquals("165.15m", main.altTV.getText().toString());

        // A new fix is the new reference, with no barometric change yet
        fix(LocationManager.GPS_PROVIDER, 48.8566, 2.3522, 100);
        // The pressure is still 1001.3, yet the height falls back to 65 m, so the barometric part
        // restarts at each fix.
        assertEquals("65.00m", main.altTV.getText().toString());
    }

    @Test
    public void displayShowsEachFormatAndUnit() throws Exception {
        // Home in Paris, fix in London, where the geoid offset is 40 m
        writeSettings("true\nfalse\nfalse\nfalse\ntrue\nfalse\ntrue\nfalse\n48.8566\n2.3522");
        MainActivity main = launchMain();
        fix(LocationManager.GPS_PROVIDER, 51.5074, -0.1278, 100);

        // Format 0 shows decimal degrees to five places.
        assertShown(main, 0, "51.50740°", "-0.12780°");
        // Format 1 shows radians, for example 51.5074 × π / 180 = 0.89897.
        assertShown(main, 1, "0.89897", "-0.00223");
        // Format 2 truncates to degrees, minutes and seconds, and each part keeps the sign. So
        // -0.1278° gives 0°, then -7.668' gives -7', then -0.668 × 60 gives -40".
        assertShown(main, 2, "51° 30' 26\"", "0° -7' -40\"");
        // Zone 30 is centred on 3° W, so London lies about 199 km east of it.
        assertShown(main, 3, "5727622m N", "30 699004m E");

        // 100 m from the fix less London's geoid offset of 40 m.
        assertEquals("60.00m", main.altTV.getText().toString());
        setFlag(4, 5);
        main.displayLocationInfo();
        // Flag 4 off and flag 5 on switch to feet: 60 m × 3.28 = 196.80 ft.
        assertEquals("196.80ft", main.altTV.getText().toString());

        assertEquals("343.556 km from home", distance(main));
        setFlag(6, 7);
        main.displayLocationInfo();
        // Kilometres become miles: 343.556 × 0.621 = 213.348.
        assertEquals("213.348 mi from home", distance(main));
    }

    private static void assertShown(MainActivity main, int format, String lat, String longi) {
        // Clears the whole format group and sets only the wanted flag, as setFlag does for a pair.
        for (int flag = 0; flag < 4; flag++) SettingsValues.settingsValues[flag] = flag == format;
        main.displayLocationInfo();
        assertEquals(lat, main.latTV.getText().toString());
        assertEquals(longi, main.longTV.getText().toString());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /**
     * Sends one event, with the value in its first slot, to the listeners of that sensor.
     */
    private static void sensor(Sensor sensor, float value) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {value, 0, 0}).build(), sensor);
    }
}
