/*
 * Covers the Settings screen, opened from the main screen's settings button. Its radio buttons
 * reflect and rewrite the unit flags. Its three home choices take the current fix, typed
 * coordinates or a map search. Each change is written to the settings file, whose last two lines
 * are home's latitude and longitude, so the tests check the file's tail. The map screen's markers
 * and camera moves are kept in lists on its map object. Place names are answered by the geocoder
 * shadow from a fixed list.
 */
package priratia.com.latlong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends LaunchSupport {

    /**
     * Flags 1, 5 and 7 are the second choice in each unit group, so radio button 1 starts checked
     * in every group.
     */
    static final String SAVED = "false\ntrue\nfalse\nfalse\nfalse\ntrue\nfalse\ntrue\n51.5074\n-0.1278";

    private static ActivityController<Settings> openSettings() throws Exception {
        writeSettings(SAVED);
        MainActivity main = launchMain();
        // The click only records the intent to start Settings; open() builds the screen from that
        // intent.
        main.settingsB.performClick();
        return open(main, Settings.class);
    }

    @Test
    public void showsSavedUnitsAndSavesEachChange() throws Exception {
        Settings settings = openSettings().get();
        assertTrue(settings.latLongRBs[1].isChecked());
        assertTrue(settings.altitudeRBs[1].isChecked());
        assertTrue(settings.distanceRBs[1].isChecked());

        // Selects the third coordinate format and the first altitude and distance units.
        settings.latLongRBs[2].performClick();
        settings.altitudeRBs[0].performClick();
        settings.distanceRBs[0].performClick();

        assertArrayEquals(new boolean[] {false, false, true, false, true, false, true, false},
                SettingsValues.settingsValues);
        // A unit change leaves the home lines untouched.
        assertEquals("false\nfalse\ntrue\nfalse\ntrue\nfalse\ntrue\nfalse\n51.5074\n-0.1278", readSettings());

        settings.backB.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void homeFromCurrentPositionIsSaved() throws Exception {
        Settings settings = openSettings().get();
        // The fix arrives after Settings is open; the main screen's listener still updates the
        // shared position, which the first home choice copies.
        fix(LocationManager.GPS_PROVIDER, 1.3521, 103.8198, 20);

        settings.homeLocRBs[0].performClick();

        // The toast rounds to five decimals, while the file keeps each double's plain form.
        assertEquals("Home location saved as 1.35210, 103.81980", ShadowToast.getTextOfLatestToast());
        assertTrue(readSettings().endsWith("\n1.3521\n103.8198"));
    }

    @Test
    public void homeFromTypedCoordinates() throws Exception {
        Settings settings = openSettings().get();

        settings.homeLocRBs[1].performClick();
        answer("-33.8688", "151.2093", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Home location saved as -33.86880, 151.20930", ShadowToast.getTextOfLatestToast());
        assertTrue(readSettings().endsWith("\n-33.8688\n151.2093"));

        settings.showDialogToFillIn();
        // A coordinate that is not a number gives a toast instead of a save.
        answer("south", "151", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());

        settings.showDialogToFillIn();
        // The negative button cancels, so the earlier home stays both in memory and in the file.
        answer("1", "2", DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(new double[] {-33.8688, 151.2093}, SettingsValues.latLongHome, 0);
        assertTrue(readSettings().endsWith("\n-33.8688\n151.2093"));
    }

    private static void answer(String lat, String longi, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.homeLatET)).setText(lat);
        ((EditText) dialog.findViewById(R.id.homeLongET)).setText(longi);
        dialog.getButton(button).performClick();
        // Runs the main looper so that toasts and saves posted by the click happen before the
        // caller checks.
        waitFor(() -> true);
    }

    @Test
    public void homeFromMapSearchIsSavedWhenSettingsReturns() throws Exception {
        ActivityController<Settings> settings = openSettings();
        settings.get().homeLocRBs[2].performClick();
        // Settings is paused before the map screen opens and stopped afterwards, as Android orders
        // it, so restart() can bring it back later.
        settings.pause();
        SetHomeLocMap map = open(settings.get(), SetHomeLocMap.class).get();
        settings.stop();

        map.doneB.performClick();
        // Done before any successful search shows a prompt instead of saving.
        assertEquals("Please find a valid address/Have internet connection", ShadowToast.getTextOfLatestToast());
        search(map, "Atlantis");
        assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());

        // Lower case matches because the geocoder shadow compares names ignoring case.
        search(map, "paris");
        MarkerOptions marker = map.googleMap.markers.get(0);
        // The title joins the place name and its country.
        assertEquals("Paris, France", marker.getTitle());
        assertEquals(48.8566, marker.getPosition().latitude, 0);
        assertEquals(2.3522, map.googleMap.camera.target.longitude, 0);
        search(map, "");
        // An empty search adds no marker, so Paris stays the only one.
        assertEquals(1, map.googleMap.markers.size());

        map.doneB.performClick();
        assertEquals("Home location saved as 48.85660, 2.35220", ShadowToast.getTextOfLatestToast());
        assertTrue(map.isFinishing());
        // Back in Settings, the home chosen on the map reaches the file.
        settings.restart();
        assertTrue(readSettings().endsWith("\n48.8566\n2.3522"));

        // Built with no intent, as if started directly; its cancel button closes it.
        SetHomeLocMap other = Robolectric.buildActivity(SetHomeLocMap.class).setup().get();
        other.cancelB.performClick();
        assertTrue(other.isFinishing());
    }

    private static void search(SetHomeLocMap map, String place) {
        map.searchET.setText(place);
        map.searchB.performClick();
    }
}
