/*
 * Covers the Tools screen and the screens it opens. The calculator geocodes two typed places.
 * Tracking samples the current position, draws each leg on its map, and sums the path length and
 * the straight-line displacement. Distances switch from kilometres to miles when setFlag moves the
 * distance group from flag 6 to flag 7. Positions come from GPS fixes sent to the main screen's
 * listeners.
 */
package priratia.com.latlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ToolsTest extends LaunchSupport {

    private static Tools openTools() {
        MainActivity main = launchMain();
        main.toolsB.performClick();
        return open(main, Tools.class).get();
    }

    @Test
    public void toolsOpensCalculatorTrackingAndStore() {
        Tools tools = openTools();

        // Each tool button starts its own screen; open() asserts which class the intent names.
        tools.distHeadB.performClick();
        open(tools, DistHeadCalc.class);
        tools.trackingB.performClick();
        open(tools, Tracking.class);
        tools.moreAppsB.performClick();
        // The store button opens a view intent on a web search address, not another screen of the
        // app.
        Intent store = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/search?q=sampledev", store.getDataString());

        tools.backB.performClick();
        assertTrue(tools.isFinishing());
    }

    @Test
    public void calculatorGivesDistanceAndHeadingBetweenTwoPlaces() {
        Tools tools = openTools();
        tools.distHeadB.performClick();
        DistHeadCalc calc = open(tools, DistHeadCalc.class).get();

        calculate(calc, "Paris", "London");
        // One marker for each place.
        assertEquals(2, calc.googleMap.markers.size());
        // The camera ends on the second place.
        assertEquals(51.5074, calc.googleMap.camera.target.latitude, 0);
        // The heading from Paris to London is -29.98°, shown as 330.021°.
        assertEquals("Distance: 343.556km\nHeading: 330.021°", calc.resultsTV.getText().toString());

        setFlag(6, 7);
        calculate(calc, "London", "Paris");
        // 343.556 × 0.621 = 213.348 mi. The reverse heading is 148.116°, not 330.021 − 180, since
        // a great-circle path's heading differs at each end.
        assertEquals("Distance: 213.348mi\nHeading: 148.116°", calc.resultsTV.getText().toString());

        calculate(calc, "London", "");
        // An empty field gives a prompt instead of a result.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You need to enter the locations/"));
        calculate(calc, "London", "Atlantis");
        assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());
    }

    private static void calculate(DistHeadCalc calc, String from, String to) {
        calc.loc1ET.setText(from);
        calc.loc2ET.setText(to);
        calc.calcB.performClick();
    }

    @Test
    public void trackingSumsThePathAndMeasuresDisplacement() throws Exception {
        Tools tools = openTools();
        // A fix before tracking starts gives the first sample its position.
        fix(LocationManager.GPS_PROVIDER, 48.8566, 2.3522, 100);
        tools.trackingB.performClick();
        ActivityController<Tracking> trackingScreen = open(tools, Tracking.class);
        Tracking tracking = trackingScreen.get();

        tracking.startStopB.performClick();
        // firstRun clears once the first sample is taken; no leg is drawn until a later sample.
        waitFor(() -> !tracking.firstRun);
        assertEquals("Stop", tracking.startStopB.getText().toString());
        assertEquals("48.85660", tracking.latTV.getText().toString());
        // 100 m less the geoid offset of 35 m at this spot, as on the main screen.
        assertEquals("65.00m", tracking.altTV.getText().toString());

        // Each later sample, 4 s apart, draws a leg and adds it; the texts show it from the
        // next sample on.
        fix(LocationManager.GPS_PROVIDER, 48.8666, 2.3522, 100);
        waitFor(() -> tracking.googleMap.polylines.size() == 1);
        // Called directly because the texts lag one sample behind the drawn leg.
        tracking.updateValues();
        // 0.01° of latitude is about 1.112 km; with one straight leg, path and displacement agree.
        assertEquals("Distance: 1.112km", tracking.distanceTV.getText().toString());
        assertEquals("Displacement: 1.112km", tracking.displacementTV.getText().toString());

        setFlag(6, 7);
        // 0.01° east at latitude 48.87° covers about 0.732 km, since a degree of longitude shrinks
        // with the cosine of latitude.
        fix(LocationManager.GPS_PROVIDER, 48.8666, 2.3622, 100);
        waitFor(() -> tracking.googleMap.polylines.size() == 2);
        tracking.updateValues();
        // 1.112 + 0.732 km of path; 1.331 km from the start
        assertEquals("Distance: 1.145mi", tracking.distanceTV.getText().toString());
        assertEquals("Displacement: 0.827mi", tracking.displacementTV.getText().toString());

        tracking.startStopB.performClick();
        assertEquals("Start", tracking.startStopB.getText().toString());
        tracking.resetB.performClick();
        // Reset clears the drawn legs and both sums.
        assertTrue(tracking.googleMap.polylines.isEmpty());
        assertEquals("Distance: 0.000mi", tracking.distanceTV.getText().toString());

        // Leaving the screen while tracking stops the sampling.
        tracking.startStopB.performClick();
        waitFor(() -> !tracking.firstRun);
        // The back press is followed by the full teardown Android would run.
        tracking.backB.performClick();
        trackingScreen.pause().stop().destroy();
        fix(LocationManager.GPS_PROVIDER, 48.8766, 2.3622, 100);
        // Longer than one 4 s sampling interval, so a sampler still running would have taken the
        // newer fix.
        Thread.sleep(4500);
        waitFor(() -> true);
        // The latitude is still the last one sampled before leaving, not the 48.8766 fix.
        assertEquals("48.86660", tracking.latTV.getText().toString());
    }
}
