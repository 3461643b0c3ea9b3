package priratia.com.latlong;

import org.junit.Test;

/**
 * Starts the app under Robolectric, its host here, from the manifest's launcher entry, and prints
 * what the main screen shows. Run: mvn -q test -Dtest=Start
 */
public class Start extends LaunchSupport {

    @Test
    public void start() {
        // No fix is given here, so the texts are those of the first timer tick.
        MainActivity main = launchMain();
        System.out.println("Latitude:  " + main.latTV.getText());
        System.out.println("Longitude: " + main.longTV.getText());
        System.out.println("Altitude:  " + main.altTV.getText());
        System.out.println("Distance:  " + distance(main));
    }
}
